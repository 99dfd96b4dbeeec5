package com.google.zxing.integration.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Stand-in for ZXing's android-integration IntentIntegrator, also taking a support Fragment (the
 * served 3.3.0 takes an Activity or a platform Fragment only): starts a barcode scanner app
 * through its SCAN intent for a result, reads the result back, and asks it to show text as a QR
 * code through its ENCODE intent. Without a scanner app installed it says so in a dialog.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String ACTION_ENCODE = "com.google.zxing.client.android.ENCODE";

    private final Activity activity;
    private final Fragment fragment;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public IntentIntegrator(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    /** Starts the scanner; the result comes to onActivityResult with REQUEST_CODE. */
    public final AlertDialog initiateScan() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
            return null;
        } catch (ActivityNotFoundException e) {
            return showNoScanner();
        }
    }

    /** Asks the scanner app to show text (of the given ENCODE type) as a QR code. */
    public final AlertDialog shareText(CharSequence text, CharSequence type) {
        Intent intent = new Intent(ACTION_ENCODE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", text);
        try {
            activity.startActivity(intent);
            return null;
        } catch (ActivityNotFoundException e) {
            return showNoScanner();
        }
    }

    private AlertDialog showNoScanner() {
        return new AlertDialog.Builder(activity)
                .setTitle("扫描")
                .setMessage("没有找到条码扫描程序")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * The scan's result when requestCode is REQUEST_CODE (contents null if it was cancelled), or
     * null for any other request.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}
