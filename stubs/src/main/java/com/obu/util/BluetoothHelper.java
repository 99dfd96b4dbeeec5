package com.obu.util;

import android.bluetooth.BluetoothAdapter;

/**
 * Stand-in for the OBU SDK's Bluetooth helper (com.obu.util.BluetoothHelper): switches the
 * phone's Bluetooth off.
 */
public class BluetoothHelper {

    public static boolean disable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.disable();
    }
}
