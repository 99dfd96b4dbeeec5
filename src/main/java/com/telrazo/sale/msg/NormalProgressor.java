package com.telrazo.sale.msg;

import com.telrazo.push.DefaultProgressor;

/**
 * 中文货源, 销售端的 (0x9000): shown as a notification with the push's own title and text, and posted on the bus as a
 * MessageEvent. Not stored.
 */
public class NormalProgressor extends DefaultProgressor {

    @Override
    public String getTitle() {
        return message.notifyTitle;
    }

    @Override
    public String getContentText() {
        return message.notifyContent;
    }

    @Override
    public boolean isShow() {
        return true;
    }
}
