package com.turui.bank.ocr;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Turui bank-card OCR camera screen (no registry serves the engine; it needs a
 * camera and the native recogniser): with no engine here it reads no card and closes at once as
 * cancelled, with no result.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
