package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK (package com.tencent.mm.sdk; only the renamed opensdk is served, and no WeChat app is on this host): app data carried in a message, read back as extInfo.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
