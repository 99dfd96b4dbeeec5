package com.telrazo.jiayouyuan.msg;

import com.telrazo.push.DefaultProgressor;

/**
 * 新加油消息 (0x6009): shown as a notification with the push's own title and text, and posted on the bus as a
 * MessageEvent. Not stored.
 */
public class OilMsg extends DefaultProgressor {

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
