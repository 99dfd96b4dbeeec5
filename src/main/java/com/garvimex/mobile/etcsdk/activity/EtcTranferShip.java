/*
 * Lets the user pick how an ETC card is read or written: phone NFC, a Bluetooth device, or a USB
 * reader. On creation it asks the card SDK for the NFC status. When the status is -1, the NFC row
 * is dropped and positionOffset shifts the row numbers so that the click switch still sees the
 * three-channel indices 0 to 2. Each choice starts a reader activity for result and forwards the
 * isRead flag unchanged. A RESULT_OK from any reader is relayed to this activity's caller and
 * closes the chooser.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.adapter.EtcDevicesAdapter;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustomDialog;
import com.soldavan.cardsdk.CardSDK;

/**
 * 选择ETC写卡方式（NFC、信联宝、USB读卡器）
 */
@SuppressLint("NewApi")
public class EtcTranferShip extends ParentActivity {

    /**
     * Three-channel icons, labels and descriptions, in the same order as switch cases 0 (NFC), 1
     * (Bluetooth) and 2 (USB).
     */
    private int[] devicesDrawable = {R.drawable.garvimex_dj_nfc_pic, R.drawable.garvimex_dj_xinlb_pic, R.drawable.garvimex_dj_usbq_pic};
    private String[] devicesEtcNum = {"手机写卡", "移动信联宝写卡", "USB读卡器写卡"};
    private String[] devicesDescript = {"您的手机支持NFC功能，可以去写卡", "移动信联宝写卡", "USB读卡器写卡"};
    private EtcDevicesAdapter etcDevicesAdapter;
    private ListView listView;

    /**
     * Read once from the launching intent and passed unchanged to whichever reader activity is
     * started.
     */
    private boolean isRead;

    protected LinearLayout progressLayout;

    /**
     * Stays 0 when all three rows are shown and becomes 1 when the NFC row is hidden, so row 0
     * then maps to the Bluetooth case.
     */
    int positionOffset = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked because every reader is started with code 0. Results other
        // than RESULT_OK leave the chooser open for another pick.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setContentView(R.layout.garvimex_select_etc_channel);

        super.onCreate(savedInstanceState);

        this.setInitHeadStatus(true, false, true, "ETC充值", R.color.my_color_1, 0, 0,
                1);

        isRead = getIntent().getBooleanExtra("isRead", false);

        listView = (ListView) findViewById(R.id.listView);

        // Only -1 changes the list here. A disabled NFC (0) still shows the phone row, and gotoNFC
        // handles that case when the row is tapped.
        int state = CardSDK.instance().getNFCStatus(this);

        etcDevicesAdapter = new EtcDevicesAdapter(devicesEtcNum, devicesDrawable, this, devicesDescript);
        listView.setAdapter(etcDevicesAdapter);
        // -1：手机不支持NFC，不显示手机写卡
        if (state == -1) {
            listView.setAdapter(new EtcDevicesAdapter(new String[]{"移动信联宝写卡", "USB读卡器写卡"},
                    new int[]{R.drawable.garvimex_dj_xinlb_pic, R.drawable.garvimex_dj_usbq_pic}, this, new String[]{"移动信联宝写卡", "USB读卡器写卡"}));
            positionOffset = 1;
        } else {
            listView.setAdapter(new EtcDevicesAdapter(new String[]{"手机写卡", "移动信联宝写卡", "USB读卡器写卡"},
                    new int[]{R.drawable.garvimex_dj_nfc_pic, R.drawable.garvimex_dj_xinlb_pic, R.drawable.garvimex_dj_usbq_pic}, this, new String[]{"您的手机支持NFC功能，可以去写卡", "移动信联宝写卡", "USB读卡器写卡"}));
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Example: with the NFC row hidden, tapping row 1 (USB) gives 1 + 1 = 2, which
                // reaches the USB case.
                switch (positionOffset + position) {
                    case 0:
                        gotoNFC();
                        break;
                    case 1:
                        // The Bluetooth path needs API 18 or newer. The early return also skips
                        // the etcType write below.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Common.showToast(EtcTranferShip.this_context, "手机系统版本太低,暂不支持该功能");
                            return;
                        }
                        gotoMpos();
                        break;
                    case 2:
                        startActivityForResult(
                                new Intent(EtcTranferShip.this_context, ReadEtcUSB.class).putExtra("isRead", isRead).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                                0);
                        break;

                    default:
                        break;
                }
                // Stores the channel as a 1-based number: 1 NFC, 2 Bluetooth, 3 USB. Example: NFC
                // hidden, row 0 tapped stores 1 + 0 + 1 = 2. It is also written when gotoNFC only
                // shows a toast or dialog.
                SharePreferenceUtils.getInstance(EtcTranferShip.this_context).writeIntConfig("etcType", positionOffset + position + 1);
            }

        });

    }

    private void gotoNFC() {
        // The status is queried again at click time because the user may have switched NFC on or
        // off since onCreate.
        int ret = CardSDK.instance().getNFCStatus(this_context);
        // -1：不支持NFC；0：NFC未打开
        if (ret == -1) {
            ToastManager.getInstance().showToast(this_context, "对不起，因为您的手机不支持NFC功能，所以不能使用手机写卡功能！");

        } else if (ret == 0) {
            // Both dialog buttons finish the chooser. The left button also opens the system NFC
            // settings, so the user must start the flow again from the caller afterwards.
            final CustomDialog dialognfc = new CustomDialog(this_context);
            dialognfc.setDisMiss(false);
            dialognfc.setlinecolor();
            dialognfc.setTitle("提示");
            dialognfc.setContentboolean(true);
            dialognfc.setDetial("NFC未打开，请先打开NFC功能");
            dialognfc.setLeftText("确认");
            dialognfc.setRightText("取消");
            dialognfc.setLeftOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialognfc.dismiss();
                    this_context.finish();
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                }
            });
            dialognfc.setRightOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialognfc.dismiss();
                    this_context.finish();
                }
            });
            dialognfc.show();
        } else {
            startActivityForResult(
                    new Intent(EtcTranferShip.this_context, ReadEtcNFC.class).putExtra("isRead", isRead).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    0);
        }

    }

    /**
     * Starts the Bluetooth reader with the same flags and request code as the other channels.
     */
    private void gotoMpos() {

        startActivityForResult(
                new Intent(EtcTranferShip.this_context, ReadETCBlueTooth.class).putExtra("isRead", isRead).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks the result as cancelled before the default handling closes the activity, so
            // the caller sees RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
