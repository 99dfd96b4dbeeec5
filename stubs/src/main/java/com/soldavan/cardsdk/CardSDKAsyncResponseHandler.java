package com.soldavan.cardsdk;

/**
 * Stand-in for the vendor card SDK's (com.soldavan.cardsdk) handler of a read or load task.
 */
public abstract class CardSDKAsyncResponseHandler {

    public void onStart() {
    }

    public abstract void onSuccess(Object response);

    public void onProgress(int code, String detail) {
    }

    public abstract void onFailure(Object response);
}
