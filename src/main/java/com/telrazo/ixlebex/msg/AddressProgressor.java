/*
 * Marks the message's description as an address before NormalProgressor's init takes over the rest
 * of the handling.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;

import com.telrazo.ixlebex.bean.Message;

public class AddressProgressor extends NormalProgressor {
    @Override
    public void init(Message message, Context context) {
        message.description = "[地址]";
        super.init(message, context);
    }

}
