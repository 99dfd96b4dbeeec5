package etc.obu.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the OBU Bluetooth SDK (etc.obu.service.OBUManager): scan, connect and commands to
 * an OBU. No OBU can be reached here: a scan finds none, a connect fails, and every command while
 * unconnected answers "设备未连接" (status code 1, an empty result string, or onError on the
 * callback for sendObuCmd).
 */
public class OBUManager {
    private static final String NOT_CONNECTED = "设备未连接";
    private static OBUManager instance;

    private Context context;
    private BluetoothObuCallback callback;
    private boolean connected = false;

    public static synchronized OBUManager getinstance() {
        if (instance == null) {
            instance = new OBUManager();
        }
        return instance;
    }

    public ServiceStatus initializeObu(Context context, BluetoothObuCallback callback) {
        this.context = context;
        this.callback = callback;
        return new ServiceStatus(0, "初始化成功");
    }

    public ServiceStatus getScanResult(int mode, List<Device> devices, long timeout) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return new ServiceStatus(1, "本机没有蓝牙");
        }
        return new ServiceStatus(1, "未搜索到设备");
    }

    public ServiceStatus connectDevice(BluetoothDevice device, int timeout) {
        connected = false;
        if (callback != null) {
            callback.onConnectTimeout();
        }
        return new ServiceStatus(1, "连接失败");
    }

    public ServiceStatus getDevInfo(Devinfo devinfo) {
        return new ServiceStatus(connected ? 0 : 1, NOT_CONNECTED);
    }

    public String extAuthDev(String random, int len) {
        return "";
    }

    public String intAuthDev(String random, String mac) {
        return "";
    }

    public String KeyDownload(String key) {
        return "";
    }

    public ServiceStatus sendObuCmd(String channel, String command) {
        if (callback != null) {
            callback.onError("1", NOT_CONNECTED);
        }
        return new ServiceStatus(1, NOT_CONNECTED);
    }

    public ServiceStatus EquipmentPowerDown() {
        boolean was = connected;
        connected = false;
        if (was && callback != null) {
            callback.onDisconnect();
        }
        return new ServiceStatus(0, "断开连接");
    }
}
