package com.soldavan.cardsdk;

/**
 * Stand-in for the vendor card SDK's (com.soldavan.cardsdk) read callback: the result of a card
 * action as the SDK's JSON ({"result":..., "desc":..., "data":{...}}).
 */
public interface IActionCallback {

    void onSuccess(int actionId, String resp);

    void onFailed(int errorCode, String resp);

    void onTimeout(int errorCode, String resp);
}
