package com.telrazo.ixlebex.msg;

import com.telrazo.push.DefaultProgressor;

/**
 * 新的代理商 (0x6789): shown as a notification with the push's own title and text, and posted on the bus as a
 * MessageEvent. Not stored.
 */
public class NewAgentProgressor extends DefaultProgressor {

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
