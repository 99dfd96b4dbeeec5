package com.taltetra.command;

/**
 * ZF蓝牙读卡器命令接口
 */
public interface TalteTraCmdinf {

	// 连接蓝牙读卡器，结果回调到 mCallback
	void TalteTraConnectBluetooth(TalteTraCmdCallback mCallback);
}
