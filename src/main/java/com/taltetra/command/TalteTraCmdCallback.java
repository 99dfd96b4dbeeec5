package com.taltetra.command;

/**
 * ZF蓝牙读卡器命令回调（在主线程回调）
 */
public interface TalteTraCmdCallback {

	// 错误码
	void onTalteTraGetErr(int iErrCode);

	// 蓝牙连接成功
	void onTalteTraConnectBluetoothSuc();

	// GUI提示信息
	void onTalteTraGetOperationMessage(String strMessage);
}
