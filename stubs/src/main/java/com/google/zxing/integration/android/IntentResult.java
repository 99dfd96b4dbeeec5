package com.google.zxing.integration.android;

/**
 * Stand-in for ZXing's android-integration IntentResult (the served 3.3.0 IntentIntegrator takes
 * no support Fragment, so the pair is written here): the text a scan returned, or null when the
 * scan was cancelled.
 */
public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
