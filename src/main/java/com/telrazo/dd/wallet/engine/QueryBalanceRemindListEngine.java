/*
 * Fetches the user's balance reminder settings from the finance endpoint and hands the parsed list
 * to a caller-supplied callback. The overridden hooks give BaseEngine the endpoint, the method
 * name "balance.alert.list", the version and the type and session parameters. The reply string
 * comes back through handleSuccessEvent and transport failures through handleFailureEvent. The
 * callback has to be set with the chained setCallBack before the request goes out, because both
 * handlers do nothing while it is null. Each RemindObj is Parcelable, so a single reminder entry
 * can be passed between Android components.
 */
package com.telrazo.dd.wallet.engine;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.bean.Notifier;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.Map;

public class QueryBalanceRemindListEngine extends BaseEngine {

    /**
     * Null until setCallBack is called; while it is null the reply is not even parsed, so a
     * session-expired reply triggers no session refresh either.
     */
    private ICallBack<Rsp> mCallBack;

    public QueryBalanceRemindListEngine(Context context) {
        super(context);
    }

    public QueryBalanceRemindListEngine setCallBack(ICallBack<Rsp> callBack) {
        this.mCallBack = callBack;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.FINANCE_URL);
        setMethodName("balance.alert.list");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        // The type is always sent as the fixed string "0", and the session ID is read from the
        // user info each time the params are built.
        params.put("type", "0");
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String jsonStr, Request<String> request) {
        if (mCallBack != null) {
            try {
                Rsp rsp = new Gson().fromJson(jsonStr, Rsp.class);
                if (rsp == null) {
                    mCallBack.onFail();
                } else {
                    // Order of dispatch: a success goes to onSuccess; an expired session refreshes
                    // the session for this request and calls neither callback method; an error
                    // flagged for display is toasted and then reported through onFail. A failure
                    // that matches none of these reaches the callback not at all.
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()) {
                        SessionHelper.init(mContext).updateSession(request);
                    } else if (rsp.needToast()) {
                        Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        mCallBack.onFail();
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                mCallBack.onFail();
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        if (mCallBack != null) {
            mCallBack.onFail();
        }
    }

    public static class Rsp extends RopResult {
        public ArrayList<RemindObj> list;
    }

    public static class RemindObj implements Parcelable {
        public long money;
        public int type;
        public String typedesc;
        public ArrayList<Notifier> list;
        public int isopen;

        /**
         * Reads the fields in exactly the order writeToParcel writes them (long, int, string,
         * typed list, int); changing one side without the other misaligns every field after the
         * change.
         */
        protected RemindObj(Parcel in) {
            money = in.readLong();
            type = in.readInt();
            typedesc = in.readString();
            list = in.createTypedArrayList(Notifier.CREATOR);
            isopen = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(money);
            dest.writeInt(type);
            dest.writeString(typedesc);
            dest.writeTypedList(list);
            dest.writeInt(isopen);
        }

        public static final Creator<RemindObj> CREATOR = new Creator<RemindObj>() {
            @Override
            public RemindObj createFromParcel(Parcel in) {
                return new RemindObj(in);
            }

            @Override
            public RemindObj[] newArray(int size) {
                return new RemindObj[size];
            }
        };

    }

}
