package com.obu.connect;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the OBU SDK's connection holder (com.obu.connect.MainConnect): the device last
 * connected, forgotten by clearDevice.
 */
public class MainConnect {
    private static MainConnect instance;
    private BluetoothDevice device;

    public static synchronized MainConnect getInstance() {
        if (instance == null) {
            instance = new MainConnect();
        }
        return instance;
    }

    public void clearDevice() {
        device = null;
    }
}
