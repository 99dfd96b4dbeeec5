package com.soldavan.cardsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;

import com.acs.smartcard.Reader;

/**
 * Stand-in for the vendor card SDK (com.soldavan.cardsdk.CardSDK): ETC card reads and loads over
 * NFC, a USB reader or a Bluetooth reader, and the card server's online query. No card, reader or
 * card server is reachable here: NFC status is the phone's real one, every read, query and load
 * answers the SDK's failure JSON ({"result":"-1","desc":...}), and nothing is written to a card.
 */
public class CardSDK {
    private static final String NO_CARD = "{\"result\":\"-1\",\"desc\":\"未读到卡片\"}";
    private static final String NO_SERVER = "{\"result\":\"-1\",\"desc\":\"卡服务器不可用\"}";

    private static CardSDK instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String serverUrl = "";
    private IActionCallback actionCallback;
    private UsbDevice usbDevice;
    private Reader usbReader;
    private boolean icReading;

    public static synchronized CardSDK instance() {
        if (instance == null) {
            instance = new CardSDK();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setServerUrl(String url) {
        this.serverUrl = url;
    }

    /** Checks the terminal's certificate with the card server; none is reachable here. */
    public String XLCheckCertSync(String termId, String user, String cert) {
        return NO_SERVER;
    }

    public String onLineQuery(String cardNo) {
        return NO_SERVER;
    }

    public String offlineReadCard() {
        return NO_CARD;
    }

    public void cardLoad(String json, int deviceType, final CardSDKAsyncResponseHandler handler) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onFailure(NO_CARD);
            }
        });
    }

    /** -1: no NFC on this phone; 0: NFC off; 1: NFC on. */
    public int getNFCStatus(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            return -1;
        }
        return adapter.isEnabled() ? 1 : 0;
    }

    public void onNFCInit(Activity activity, Intent intent) {
        initContext(activity);
    }

    public void enableDispatch(Activity activity) {
    }

    public void disableDispatch(Activity activity) {
    }

    public void registerActionCallBack(IActionCallback callback) {
        this.actionCallback = callback;
    }

    /** A tag intent: its card cannot be read here, so the registered callback gets a failure. */
    public void onNewIntent(Intent intent) {
        if (actionCallback != null) {
            actionCallback.onFailed(intent.getIntExtra("ACTION_ID", 0), NO_CARD);
        }
    }

    public void initUsbDev(UsbDevice device, Reader reader) {
        this.usbDevice = device;
        this.usbReader = reader;
    }

    public void startICReadTask(int type, int timeout, final CardSDKAsyncResponseHandler handler) {
        icReading = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (icReading) {
                    handler.onFailure(NO_CARD);
                }
            }
        });
    }

    public void stopICReadTask() {
        icReading = false;
    }

    /** Serial of the connected Bluetooth reader; none is connected here. */
    public String getBlDeviceId() {
        return "";
    }
}
