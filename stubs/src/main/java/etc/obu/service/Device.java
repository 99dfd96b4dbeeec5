package etc.obu.service;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the OBU Bluetooth SDK (etc.obu.service): one OBU found by a scan. Its text in a
 * list is its name and address.
 */
public class Device {
    private BluetoothDevice bluetoothDevice;
    private String deviceName;
    private String address;
    private int rssi;

    public Device(BluetoothDevice bluetoothDevice, String deviceName, String address, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.deviceName = deviceName;
        this.address = address;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return deviceName + "\n" + address;
    }
}
