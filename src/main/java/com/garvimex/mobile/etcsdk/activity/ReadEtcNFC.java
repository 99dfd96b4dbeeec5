package com.garvimex.mobile.etcsdk.activity;

import android.os.Bundle;
import android.view.View;

import com.garvimex.mobile.sdk.etc.R;

/**
 * 手机NFC读卡：卡片贴近后由 BaseReadEtc 交给 CardSDK 读取
 */
public class ReadEtcNFC extends BaseReadEtc {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_read_etc_nfc);
		super.onCreate(savedInstanceState);
		setInitHeadStatus(true, false, true, "读卡", R.color.my_color_1, 0, 0, 1);
		progress_content.setText("请把卡贴近手机nfc感应区");
		progress_layout.setVisibility(View.VISIBLE);
	}
}
