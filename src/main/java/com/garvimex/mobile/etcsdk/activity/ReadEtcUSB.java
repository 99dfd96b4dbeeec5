/*
 * Connects to a USB smart-card reader and reads an ETC card through it. onCreate builds or reuses
 * the reader shared in BaseApplication.mReader, registers mReceiver for permission, attach and
 * detach broadcasts, and then calls usbConnect. While the reader is closed, usbConnect picks a
 * supported device and requests permission for it. The permission broadcast starts OpenTask, which
 * opens the reader in the background and then calls usbConnect again; with the reader now open,
 * that second call starts the card read through CardSDK. Detaching the open device closes the
 * reader on a separate thread.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.acs.smartcard.Reader;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.CardSDKAsyncResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ReadEtcUSB extends BaseReadEtc {

    /**
     * Last supported device found by a scan. usbConnect and the attach branch of the receiver
     * write it, and the permission branch reads it.
     */
    private UsbDevice usbDevice;
    private UsbManager mManager;
    /**
     * Broadcast carrying ACTION_USB_PERMISSION, so the user's answer to requestPermission comes
     * back to mReceiver.
     */
    private PendingIntent mPermissionIntent;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * broadcast receiver
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Common.printLog(action + " 监听广播触发");
            if (ACTION_USB_PERMISSION.equals(action)) {
                Common.printLog("开始链接USB设备");
                // Locks on the receiver instance, because this here is the anonymous
                // BroadcastReceiver, not the activity.
                synchronized (this) {
                    if (usbDevice != null) {
                        Common.printLog("usb设备异步链接");
                        // Opening runs off the UI thread. OpenTask then reports back on the UI
                        // thread and continues into usbConnect.
                        new OpenTask().execute(usbDevice);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Common.printLog("链接断开");
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The reader is closed only when the detached device is the one the shared
                    // reader currently holds; other USB devices leaving are ignored.
                    if (device != null
                            && device.equals(BaseApplication.mReader.getDevice())) {
                        // Disconnect from the reader if the current reader is
                        // disconnected.
                        Common.printLog("Closing reader...");
                        // close runs on a plain thread so the UI thread is not blocked.
                        new CloseTask().start();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Common.printLog("检测到插入");
                synchronized (this) {
                    if (usbDevice != null) {
                        progress_content.setText("检测到插入了usb" + usbDevice.getDeviceName());

                    }
                    mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    // Every attached device is checked and the last supported one wins, so with
                    // two readers plugged in, the later one in the map's iteration order is used.
                    for (UsbDevice device : mManager.getDeviceList().values()) {
                        if (BaseApplication.mReader.isSupported(device)) {
                            usbDevice = device;
                        }
                    }
                    // With a device, permission is requested and the flow continues in the
                    // ACTION_USB_PERMISSION branch. Without one, the progress panel asks the user
                    // to insert a USB reader.
                    if (usbDevice != null) {
                        mManager.requestPermission(usbDevice, mPermissionIntent);
                    } else {
                        progress_layout.setVisibility(View.VISIBLE);
                        progress_content.setText("请插入USB读卡器");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_read_etc_usb);
        super.onCreate(savedInstanceState);
        setInitHeadStatus(true, false, true, "读卡", R.color.my_color_1, 0, 0, 1);

        mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // The shared reader is kept only while it is open; a closed or missing one is replaced by
        // a new Reader bound to this activity's UsbManager.
        if (BaseApplication.mReader == null || !BaseApplication.mReader.isOpened()) {
            BaseApplication.mReader = new Reader(mManager);
        }
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        // Register receiver for USB permission
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // Registered before usbConnect runs, so the permission answer that usbConnect triggers can
        // be received.
        registerReceiver(mReceiver, filter);
        usbConnect();
    }


    /**
     * Two-stage entry point. It is called first with the reader closed, to request permission, and
     * again from OpenTask once the reader is open, to start reading; which stage runs depends only
     * on mReader.isOpened().
     */
    private void usbConnect() {
        if (!BaseApplication.mReader.isOpened()) {
            Common.printLog("USB未连接,扫描设备或读卡");
            // Get USB device list
            for (UsbDevice device : mManager.getDeviceList().values()) {
                Common.printLog("devices:" + device.getDeviceName());
                // Check whether the given device is supported
                if (BaseApplication.mReader.isSupported(device)) {
                    usbDevice = device;
                    Common.printLog("检测到USB设备" + usbDevice.getDeviceName());
                }
            }
            if (usbDevice != null) {
                mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                Common.printLog("去链接USB设备");
                mManager.requestPermission(usbDevice, mPermissionIntent);
            } else {
                Common.printLog("没有设备,请插入");
            }
        } else {
            Common.printLog("USB已连接,进行读卡");
            progress_layout.setVisibility(View.VISIBLE);
            progress_content.setText("请您把鲁通卡插入卡槽");
            // Starts the CardSDK IC read; its callbacks update progress_content with prompts to
            // insert the card and keep it in place during the read.
            CardSDK.instance().startICReadTask(0, 0, new CardSDKAsyncResponseHandler() {
                        @Override
                        public void onStart() {
                            progress_content.setText("正在读卡,操作完成前鲁通卡片请勿离开");
                        }

                        @Override
                        public void onSuccess(Object response) {
                            Log.i("TEST", "读卡成功:" + response.toString());
                            // The raw response string goes to getEtcInfoOnline, and only after
                            // that is the read task stopped.
                            getEtcInfoOnline(response.toString());
                            CardSDK.instance().stopICReadTask();
                        }

                        @Override
                        public void onProgress(int currentPage, String expected) {
                            progress_content.setText("请您把鲁通卡插入卡槽");
                        }

                        @Override
                        public void onFailure(Object errResponse) {
                            try {
                                // The failure payload is parsed as JSON and its desc field is
                                // shown; a payload that is not valid JSON falls back to a generic
                                // failure toast.
                                JSONObject json = new JSONObject(errResponse.toString());
                                Common.showToast(this_context, "读卡失败:" + getJsonString(json, "desc"));
                            } catch (JSONException e) {
                                Common.showToast(this_context, "读卡失败");
                            }
                        }
                    }
            );
        }
    }


    /**
     * Returns the caught exception instead of throwing it, so the outcome can be handled in
     * onPostExecute on the UI thread.
     */
    private class OpenTask extends AsyncTask<UsbDevice, Void, Exception> {
        /**
         * Start time in milliseconds, used only to log how long opening took.
         */
        long ll_startTime = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Common.printLog("usb设备异步链接中");
            progress_content.setText("正在连接中...");
            progress_layout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Exception doInBackground(UsbDevice... params) {
            Exception result = null;
            try {
                ll_startTime = System.currentTimeMillis();
                // Opening is skipped when the reader is already open, and CardSDK is initialised
                // with the device and reader only after a fresh open.
                if (!BaseApplication.mReader.isOpened()) {
                    Common.printLog("usb设备链接中" + ll_startTime);
                    BaseApplication.mReader.open(params[0]);
                    CardSDK.instance().initUsbDev(params[0], BaseApplication.mReader);
                }
                Common.printLog("usb设备链接完毕，耗时" + (System.currentTimeMillis() - ll_startTime));
            } catch (Exception e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Exception result) {
            // On failure the user gets a toast and the activity finishes. On success usbConnect
            // runs again and, with the reader now open, starts the card read.
            if (result != null) {
                Common.printLog("打开USB异常" + result);
                Common.showToast(this_context, "初始化异常,请重试");
                finish();
            } else {
                Common.printLog("成功打开usb,绑定點擊事件");
                usbConnect();
            }
        }
    }

    private class CloseTask extends Thread {
        @Override
        public void run() {
            super.run();
            BaseApplication.mReader.close();
        }
    }

}
