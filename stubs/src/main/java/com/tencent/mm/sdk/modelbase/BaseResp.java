package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (package com.tencent.mm.sdk; only the renamed opensdk is served, and no WeChat app is on this host): WeChat's answer to a request, with its error code.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
