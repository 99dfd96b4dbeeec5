package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the ACS smart-card reader library (com.acs.smartcard.Reader): a USB reader is one
 * with ACS's vendor id (0x072F); open claims it through the UsbManager, close releases it. No
 * card command is sent.
 */
public class Reader {
    private static final int ACS_VENDOR_ID = 0x072F;

    private final UsbManager manager;
    private UsbDevice device;
    private UsbDeviceConnection connection;

    public Reader(UsbManager manager) {
        this.manager = manager;
    }

    public boolean isSupported(UsbDevice device) {
        return device != null && device.getVendorId() == ACS_VENDOR_ID;
    }

    public boolean isOpened() {
        return connection != null;
    }

    public void open(UsbDevice device) {
        if (!isSupported(device)) {
            throw new IllegalArgumentException("The device is not supported.");
        }
        UsbDeviceConnection conn = manager.openDevice(device);
        if (conn == null) {
            throw new IllegalArgumentException("Cannot open device.");
        }
        this.device = device;
        this.connection = conn;
    }

    public void close() {
        if (connection != null) {
            connection.close();
        }
        connection = null;
        device = null;
    }

    public UsbDevice getDevice() {
        return device;
    }
}
