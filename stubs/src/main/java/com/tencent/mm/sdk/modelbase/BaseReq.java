package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (package com.tencent.mm.sdk; only the renamed opensdk is served, and no WeChat app is on this host): a request between the app and WeChat.
 */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
