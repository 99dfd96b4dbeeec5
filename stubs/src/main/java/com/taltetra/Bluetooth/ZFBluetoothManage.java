package com.taltetra.Bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Stand-in for the ZF Bluetooth card reader library (com.taltetra.Bluetooth.ZFBluetoothManage):
 * the Bluetooth link to the "移动信联宝" reader. No reader can be reached here: a connect reports
 * an error (1: no Bluetooth on the phone, 2: the reader did not answer), the link stays down and
 * a data exchange answers the not-connected code 3 with no reply bytes.
 */
public class ZFBluetoothManage {
    public static final int ERR_NO_BLUETOOTH = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_NOT_CONNECTED = 3;

    private static boolean connected = false;
    private BluetoothAdapter adapter;

    public void initialize() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void ZFBluetoothConnect(String address, ZFBluetoothManageCallBack callBack) {
        connected = false;
        if (adapter == null || !adapter.isEnabled()) {
            callBack.onZFBluetoothGetErr(ERR_NO_BLUETOOTH);
        } else {
            callBack.onZFBluetoothGetErr(ERR_CONNECT);
        }
    }

    public void ZFBluetoothDisConnect() {
        connected = false;
    }

    public int ZFBluetoothDataTrans(byte[] send, int sendLen, byte[] recv, byte[] recvLen) {
        for (int i = 0; i < recvLen.length; i++) {
            recvLen[i] = 0;
        }
        return connected ? 0 : ERR_NOT_CONNECTED;
    }

    public static boolean GetZFBluetoothConnectState() {
        return connected;
    }
}
