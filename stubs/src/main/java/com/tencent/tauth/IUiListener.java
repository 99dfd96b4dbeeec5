package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth; no registry serves it, and no QQ app is on
 * this host): told how a QQ share or sign-in ended.
 */
public interface IUiListener {

    void onError(UiError error);
}
