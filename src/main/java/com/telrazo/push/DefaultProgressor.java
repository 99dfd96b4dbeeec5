/*
 * Fallback MsgProgress: init stores the message and context. sendByBus posts the message as a
 * MessageEvent on the shared bus, and the other methods return fixed defaults (false, null or
 * fixed text).
 */
package com.telrazo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.utl.BusProvider;

public class DefaultProgressor implements MsgProgress {

    protected Context context;
    protected Message message;

    public void progressBody() {
    }

    public Intent getResultIntent() {
        return null;
    }

    /**
     * Must run before getTitle or sendByBus, since both read the fields set here;
     * Builder.newInstace calls it right after construction.
     */
    public void init(Message msg, Context cxt) {
        this.context = cxt;
        this.message = msg;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    public void sendByBus() {
        //通知推送
        BusProvider.getInstance().post(new MessageEvent(message));
    }

    /**
     * Uses the installed application's label. If the package lookup fails, it falls back to a
     * fixed built-in name.
     */
    public String getTitle() {
        PackageManager pm = context.getPackageManager();
        String applicationName;
        try {
            applicationName = pm
                    .getApplicationLabel(
                            pm.getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationName = "司机宝";
        }

        return applicationName;
    }

    public String getContentText() {
        return "请更新司机宝";
    }

    /**
     * Always false here, as is isUsed.
     */
    public boolean isShow() {
        return false;
    }


    public String getHoldCode() {
        return "";
    }


    public String getSound() {
        return null;
    }


    public Message getMessage() {
        return message;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

}
