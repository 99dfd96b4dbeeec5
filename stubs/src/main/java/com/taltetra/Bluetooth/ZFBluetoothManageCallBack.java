package com.taltetra.Bluetooth;

/**
 * Stand-in for the ZF Bluetooth card reader library (com.taltetra.Bluetooth): result of a connect.
 */
public interface ZFBluetoothManageCallBack {

    void onZFBluetoothConnectSuc();

    void onZFBluetoothGetErr(int iErrCode);
}
