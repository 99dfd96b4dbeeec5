package com.garvimex.mobile.etcsdk.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.CardSDKAsyncResponseHandler;
import com.taltetra.command.TalteTraCmd;
import com.taltetra.command.TalteTraCmdCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动信联宝（ZF蓝牙读卡器）读卡：选择已配对的读卡器，连接成功后读卡
 */
public class ReadETCBlueTooth extends BaseReadEtc {
	private ListView deviceList;
	private TextView txtBlueTooth;
	private List<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_read_etc_bluetooth);
		super.onCreate(savedInstanceState);
		setInitHeadStatus(true, false, true, "读卡", R.color.my_color_1, 0, 0, 1);
		deviceList = (ListView) findViewById(R.id.new_devices);
		txtBlueTooth = (TextView) findViewById(R.id.txt_blue_tooth);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null) {
			txtBlueTooth.setText("您的手机不支持蓝牙");
		} else if (!bluetooth.isEnabled()) {
			txtBlueTooth.setText("请先打开蓝牙");
		} else {
			// 已配对的蓝牙设备
			for (BluetoothDevice device : bluetooth.getBondedDevices()) {
				adapter.add(device.getName() + "\n" + device.getAddress());
				addresses.add(device.getAddress());
			}
			txtBlueTooth.setText(addresses.isEmpty() ? "请先在系统设置中配对移动信联宝" : "请选择移动信联宝");
		}
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect(addresses.get(position));
			}
		});
	}

	private void connect(String address) {
		progress_layout.setVisibility(View.VISIBLE);
		progress_content.setText("正在连接中...");
		BaseApplication.mPosCmd = TalteTraCmd.getInstance(address);
		BaseApplication.mPosCmd.TalteTraConnectBluetooth(new TalteTraCmdCallback() {
			@Override
			public void onTalteTraGetErr(int iErrCode) {
				progress_layout.setVisibility(View.GONE);
				Common.showToast(this_context, "连接移动信联宝失败:" + iErrCode);
			}

			@Override
			public void onTalteTraConnectBluetoothSuc() {
				readCard();
			}

			@Override
			public void onTalteTraGetOperationMessage(String strMessage) {
				progress_content.setText(strMessage);
			}
		});
	}

	private void readCard() {
		progress_content.setText("请把卡插入卡槽");
		CardSDK.instance().startICReadTask(1, 0, new CardSDKAsyncResponseHandler() {
			@Override
			public void onStart() {
				progress_content.setText("正在读卡,操作完成前卡片请勿离开");
			}

			@Override
			public void onSuccess(Object response) {
				getEtcInfoOnline(response.toString());
				CardSDK.instance().stopICReadTask();
			}

			@Override
			public void onFailure(Object errResponse) {
				progress_layout.setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(errResponse.toString());
					Common.showToast(this_context, "读卡失败:" + getJsonString(json, "desc"));
				} catch (JSONException e) {
					Common.showToast(this_context, "读卡失败");
				}
			}
		});
	}
}
