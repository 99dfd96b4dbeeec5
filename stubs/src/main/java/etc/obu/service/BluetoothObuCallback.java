package etc.obu.service;

/**
 * Stand-in for the OBU Bluetooth SDK (etc.obu.service): what the OBU link reports.
 */
public interface BluetoothObuCallback {

    void onConnectSuccess();

    void onConnectTimeout();

    void onDisconnect();

    void onError(String errorCode, String errorInfo);

    void onReceiveObuCmd(String channel, String command);

    void onTransferTimeout();
}
