/*
 * Drives an ETC card write (load) screen. It collects the card number, plate and balance either
 * from the launching intent or from a card read followed by an online query, then shows them in
 * read-only fields. It writes the whole writable amount onto the card through CardSDK, and the
 * "type" extra chooses the path taken in onCreate. onResume and onNewIntent feed NFC intents to
 * CardSDK, whose results return through the IActionCallback methods or the cardLoad handler;
 * changeState resets the screen after each outcome and postEtcResult reports it, storing it
 * locally if the post fails. Amounts travel between steps as display text in total and cardBala,
 * so their "label + number + 元" layout must stay stable.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvimex.mobile.application.AppManager;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.db.DbUtils;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.ObjEtcRecord;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.widget.CustEditTextLRTB;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.CardSDKAsyncResponseHandler;
import com.soldavan.cardsdk.IActionCallback;
import com.soldavan.cardsdk.config.SysConstant;
import com.taltetra.command.TalteTraCmd;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class EtcTranferInfoActivity extends ParentActivity implements IActionCallback,
        View.OnClickListener, SysConstant {

    /**
     * READ_CARD_BEFORE is never used as a case label, so a type of 0 reaches the default branch
     * and the screen closes.
     */
    private static final int READ_CARD_BEFORE = 0;
    private static final int READ_CARD_AFTER = 1;
    /**
     * Label placed before the writable amount in total; its length of 7 characters is the offset
     * used to cut the number back out of that text.
     */
    private static final String TOTALMOUNT = "可写卡金额: ";
    /**
     * Currency suffix, one character long, which is why the parsing code drops the last character
     * of total and of cardBala's hint.
     */
    private static final String UNITY = "元";
    private static final String WRITECARD = "成功写卡";
    /**
     * Static, so it keeps the last value read from the "etcType" preference across instances of
     * this screen.
     */
    private static int deviceType = 0;
    /**
     * Only a "username" entry is ever stored here, taken from the online query result.
     */
    final Map<String, String> map = new HashMap<String, String>();
    private String cardNo;
    private String vlp;
    private String username;
    private String cardFullNo;
    private TextView kefu;
    private String totalAmount = "";
    private String writeAmount = "";
    private Button btnGohome;
    private Button btnEtc, right_text;
    private View line3;
    private ImageView imageProgress, progressImage;
    private AnimationDrawable animationDrawable;
    /**
     * True from the start of a write until changeState or the zero-amount check clears it;
     * onNewIntent reads it to choose which action id goes to CardSDK.
     */
    private volatile boolean isWrite = false;
    private CustEditTextLRTB etcNo, carNo, cardBala;
    private TextView total, txtState;
    /**
     * Copied from the "type" intent extra; besides picking the onCreate path, values below 3 make
     * a successful online query start the write by itself.
     */
    int type;

    /**
     * imageProgress, txtState and the buttons are used right after super.onCreate, so they must
     * already be bound here by then.
     */
    @Override
    protected void iniView() {
        super.iniView();
        kefu = (TextView) findViewById(R.id.kefu);
        etcNo = (CustEditTextLRTB) findViewById(R.id.edit_1);
        carNo = (CustEditTextLRTB) findViewById(R.id.edit_2);
        cardBala = (CustEditTextLRTB) findViewById(R.id.edit_3);
        btnGohome = (Button) findViewById(R.id.btn_gohome);
        btnEtc = (Button) findViewById(R.id.btn_etc);
        total = (TextView) findViewById(R.id.txt_4);
        txtState = (TextView) findViewById(R.id.txt_state);
        line3 = findViewById(R.id.line3);
        imageProgress = (ImageView) findViewById(R.id.imageProgress);
        progressImage = (ImageView) findViewById(R.id.progressImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the shared Bluetooth command object only when one exists and reports a
        // connection; the result is only logged.
        if (BaseApplication.mPosCmd != null & TalteTraCmd.GetZFBluetoothConnectState()) {
            boolean hasClosed = BaseApplication.mPosCmd.TalteTraDisConnectBluetooth();
            Common.printLog("设备关闭:" + hasClosed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the view lookups in iniView can find their
        // ids.
        setContentView(R.layout.garvimex_layout_quancun_nfc);
        super.onCreate(savedInstanceState);
        String title = "写卡";
        Intent intent = getIntent();
        imageProgress.setVisibility(View.GONE);
        txtState.setVisibility(View.GONE);
        type = intent.getIntExtra("type", 0);
        // Type 1 reads the card offline and hands the result to getEtcInfoOnline, types 2 and 3
        // take a prepared map from the "data" extra, and any other value finishes the screen.
        switch (type) {
            case READ_CARD_AFTER:
                String result = CardSDK.instance().offlineReadCard();
                getEtcInfoOnline(result);
                btnGohome.setVisibility(View.GONE);
                btnEtc.setVisibility(View.GONE);
                break;
            // Balance query mode hides every action and progress view and renames the title; with
            // no break it continues into case 2 to load the same map.
            case 3:
                btnGohome.setVisibility(View.GONE);
                btnEtc.setVisibility(View.GONE);
                imageProgress.setVisibility(View.GONE);
                txtState.setVisibility(View.GONE);
                progressImage.setVisibility(View.GONE);
                title = "查余额";
            case 2:
                try {
                    @SuppressWarnings("unchecked")
                    Map<String, String> intentMap = (HashMap<String, String>) intent.getSerializableExtra("data");
                    cardNo = intentMap.get("cardno");
                    vlp = intentMap.get("vlp");
                    username = intentMap.get("username");
                    cardFullNo = intentMap.get("cardfullno");
                    // Map amounts go through changeF2Y before formatting, and the writable amount
                    // is storemoney plus adjustmoney. Any failure here, such as a missing "data"
                    // extra, is only logged and leaves the fields at their defaults.
                    totalAmount = formatTwoAmount(changeF2Y(intentMap.get("balance")).toString());
                    writeAmount = formatTwoAmount(
                            changeF2Y(intentMap.get("storemoney"))
                                    .add(changeF2Y(intentMap.get("adjustmoney"))).toString());
                } catch (Exception e) {
                    Common.printLog(e.toString());
                }
                break;
            default:
                finish();
                break;
        }
        setInitHeadStatus(true, false, true, title, R.color.my_color_1, 0, 0, 1);
        deviceType =
                SharePreferenceUtils.getInstance(this_context).readIntConfig("etcType", 0);
        // Case 1 and default share one branch, so every device type fills the fields the same way;
        // exceptions are swallowed, so a missing value simply leaves a field unset.
        switch (deviceType) {
            case 1:
            default:
                try {
                    etcNo.setChildHint(fomatEtcNo(cardFullNo));
                    carNo.setChildHint(vlp);
                    cardBala.setChildHint(totalAmount + UNITY);

                    // Builds label + amount + suffix, for example "可写卡金额: 12.50元"; startCardLoad
                    // and changeState later depend on this exact layout.
                    total.setText(TOTALMOUNT + writeAmount + UNITY);
                    dealTitleTip(0);
                    etcNo.updateColor(0xFF5E5E5E, 0xFFAFAFAF);
                    carNo.updateColor(0xFF5E5E5E, 0xFFAFAFAF);
                    cardBala.updateColor(0xFF5E5E5E, 0xFFAFAFAF);
                    setTextViewSpan(total, 16, TOTALMOUNT.length(), total.length(), 0xFFAFAFAF);
                    etcNo.setInputTypeAndMax(0, 50);
                    carNo.setInputTypeAndMax(0, 50);
                    cardBala.setInputTypeAndMax(0, 50);
                    // The three fields are display only: disabled and not focusable.
                    etcNo.setEnable(false);
                    carNo.setEnable(false);
                    cardBala.setEnable(false);
                    etcNo.setFocusable(false);
                    carNo.setFocusable(false);
                    cardBala.setFocusable(false);
                } catch (Exception e) {
                }
                break;
        }
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentFunction.myfunction.Call_kefu(this_context, null);
            }
        });
    }

    /**
     * State 0 shows the second flow image and state 1 the third; any other value leaves the image
     * unchanged.
     */
    private void dealTitleTip(int state) {
        switch (state) {
            case 0:
                progressImage.setImageResource(R.drawable.garvimex_dj_liucheng_2);
                break;
            case 1:
                progressImage.setImageResource(R.drawable.garvimex_dj_liucheng_3);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enableDispatch in onResume, so CardSDK dispatch is switched off whenever the
        // screen leaves the foreground.
        CardSDK.instance().disableDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action callback is registered only for device type 1.
        if (deviceType == 1) {
            Common.printLog("nfc 注册回调");
            CardSDK.instance().registerActionCallBack(this);
        }
        // The activity's own launching intent gets the action extras and is passed to onNFCInit on
        // every resume.
        Intent intent = getIntent();
        intent.putExtra("ACTION_ID", 1001);
        intent.putExtra("ACTION_PARAMS", "");
        CardSDK.instance().onNFCInit(this_context, intent);
        CardSDK.instance().enableDispatch(this);
    }

    /**
     * Shared end state for any outcome: buttons are re-enabled, isWrite is cleared and the
     * animation is stopped before the result image is set.
     */
    private void changeState(boolean state, String totalAmout) {
        btnGohome.setEnabled(true);
        btnEtc.setEnabled(true);
        isWrite = false;
        animStop();
        btnGohome.setVisibility(View.VISIBLE);
        if (state) {
            // 更新余额提示信息
            try {
                // The new balance is the written amount plus the old hint, both cut from display
                // text: total "可写卡金额: 12.50元" and hint "30.00元" give 12.50 + 30.00 = "42.50元".
                // This must run before total is reset to 0.00 below.
                cardBala.setChildHint(new BigDecimal(total.getText().toString()
                        .substring(TOTALMOUNT.length(), total.length() - 1))
                        .add(new BigDecimal(cardBala.getHint().toString().substring(0,
                                cardBala.getHint().length() - 1))).toString() + UNITY);
            } catch (Exception e) {
                Common.printLog(e.toString());
            }

            txtState.setText(WRITECARD + formatTwoAmount(totalAmout) + UNITY);
            setTextViewSpan(txtState, 18, WRITECARD.length(), txtState.length() - 1,
                    0xFF7BBD10);
            imageProgress.setImageResource(R.drawable.garvimex_nfc_write_success);
            txtState.setVisibility(View.VISIBLE);
            // After a success nothing remains to write, so total shows zero and the continue
            // button is hidden.
            total.setText(TOTALMOUNT + "0.00" + UNITY);
            btnEtc.setText("继续充值");
            btnEtc.setVisibility(View.GONE);
        } else {
            // On failure total keeps its amount, so pressing the button retries the same sum.
            btnEtc.setText("继续写卡");
            imageProgress.setImageResource(R.drawable.garvimex_nfc_write_failure);
            txtState.setText(getResources().getString(R.string.etc_write_faile));
            txtState.setVisibility(View.VISIBLE);
        }
        dealTitleTip(1);

        setTextViewSpan(total, 16, TOTALMOUNT.length(), total.length(), 0xFFAFAFAF);
        btnGohome.setVisibility(View.VISIBLE);
        if (progress_layout != null)
            progress_layout.setVisibility(View.GONE);
    }

    public void goHomeClick(View view) {
        this_context.finish();
    }

    public void etcClick(View view) {
        startCardLoad();
    }

    /**
     * Starts a write of the whole writable amount shown in total. The image is switched to
     * garvimex_progress before animStart, because animStart casts the current drawable to
     * AnimationDrawable.
     */
    private void startCardLoad() {
        imageProgress.setVisibility(View.VISIBLE);
        txtState.setVisibility(View.VISIBLE);
        imageProgress.setImageResource(R.drawable.garvimex_progress);
        animStart();
        btnGohome.setEnabled(false);
        btnEtc.setEnabled(false);
        isWrite = true;
        txtState.setText("正在写卡，请耐心等待");
        // The amount is cut from total's text, for example "12.50" from "可写卡金额: 12.50元", converted
        // through changeY2F, and must then parse as a long for the check below.
        String amount = ParentFunction.myfunction.changeY2F(
                Double.valueOf(total.getText().toString()
                        .substring(TOTALMOUNT.length(), total.length() - 1)));
        // A zero or negative amount undoes the state set above without calling CardSDK, and the
        // toast asks for a top-up first.
        if (Long.valueOf(amount) <= 0) {
            Common.showToast(this_context, "无可写卡金额，请先充值!");
            btnGohome.setEnabled(true);
            btnEtc.setEnabled(true);
            isWrite = false;
            animStop();

        } else {
            progress_content.setText("正在写卡,请勿动...");
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("cardno", custTrim(this.cardNo));
                reqObj.put("loadamount", amount);
                reqObj.put("orgidf", "010174");
                reqObj.put("orgids", GSETC.orgids);
                // Serial built from the current time in milliseconds as lowercase hex, left-padded
                // with zeros to 20 characters; 255 ms would give eighteen zeros followed by "ff".
                reqObj.put("wastesn",String.format("%020x",System.currentTimeMillis()));
            } catch (JSONException e) {
                Common.printLog(e.toString());
            }
            CardSDK.instance().cardLoad(reqObj.toString(), 0, new CardSDKAsyncResponseHandler() {

                @Override
                public void onSuccess(Object response) {
                    try {
                        // The written amount is read from total while it still holds it, because
                        // changeState resets total to 0.00. postEtcResult runs afterwards, so it
                        // records the balance hint that changeState has already updated.
                        changeState(true, total.getText().toString()
                                .substring(TOTALMOUNT.length(), total.length() - 1));
                        postEtcResult(true, "");
                    } catch (Exception e) {
                        Common.printLog(e.toString());
                        changeState(false, "");
                    }
                    progress_layout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Object response) {
                    // changeState first sets the generic failure text, and analyData then replaces
                    // it with the server's desc when the response carries a non-zero result.
                    changeState(false, "");
                    analyData(response.toString());
                }

                @Override
                public void onProgress(int code, String detail) {
                    // Code 0xA0 shows the SDK's detail text, 0xA1 reports a card-placement timeout
                    // and hides the overlay, and 0xA2 changes the overlay message; other codes are
                    // ignored.
                    switch (code) {
                        case 0xA0:
                            txtState.setText(detail);
                            Common.printLog(detail);
                            break;
                        case 0xA1:
                            Common.showToast(this_context, "请放卡超时");
                            progress_layout.setVisibility(View.GONE);
                            break;
                        case 0xA2:
                            progress_content.setText("正在校验,请勿动卡...");
                            break;
                    }
                }

            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // During a write the card intent goes to CardSDK with action id 1009; otherwise it goes
        // with 1001, the same id onResume uses.
        if (isWrite) {
            intent.putExtra("ACTION_ID", 1009);
            intent.putExtra("ACTION_PARAMS", "");
            CardSDK.instance().onNewIntent(intent);
        } else {
            intent.putExtra("ACTION_ID", 1001);
            intent.putExtra("ACTION_PARAMS", "");
            CardSDK.instance().onNewIntent(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Log.i("garvimex", "This is click");
    }

    @Override
    public void onFailed(int code, String detail) {
        changeState(false, "");
        analyData(detail);
    }

    @Override
    public void onSuccess(int code, String result) {
        getEtcInfoOnline(result);
    }

    @Override
    public void onTimeout(int code, String detail) {
        changeState(false, "");
        analyData(detail);
    }

    /**
     * Expects JSON with a "result" field. A non-zero result shows "desc" and reports a failed
     * write with that message, and result 5000 also keeps the write button disabled; input that is
     * not JSON is only logged.
     */
    private void analyData(String dataSource) {
        try {
            JSONObject json = new JSONObject(dataSource);
            int result = Integer.valueOf(ParentFunction.myfunction.getString(json, "result"));
            if (result != 0) {
                String errMsg = ParentFunction.myfunction.getString(json, "desc");
                txtState.setText(errMsg);
                postEtcResult(false, errMsg);
                if (result == 5000) {
                    btnEtc.setEnabled(false);
                }
            } else { // 请求成功
                json = json.optJSONObject("data");
            }
        } catch (JSONException e) {
            Common.printLog(e.toString());
        }
    }

    private void postEtcResult(boolean isSuccess, String errMsg) {
        try {
            // Status is 1 for success and 2 for failure, and the error text is sent only on
            // failure. The device id falls back to the device info when the Bluetooth id is empty,
            // and the balance is the cardBala hint without its suffix. Any exception while
            // building or sending is swallowed.
            final ObjEtcRecord objEtc = new ObjEtcRecord(GSETC.orderNo, cardFullNo,
                    GSETC.terminalType, "".equals(GSETC.blueThoothDeviceId) ? ParentFunction.myfunction
                            .getDeviceInfo(this_context) : GSETC.blueThoothDeviceId, writeAmount,
                    totalAmount, cardBala.getHint().substring(0, cardBala.getHint().length() - 1),
                    isSuccess ? 1 : 2, getNowDateTime(), GSETC.APP_TYPE, BaseApplication.userId,
                    isSuccess ? "" : errMsg);
            GetData.getInstance().postEtcRecord(this_context, objEtc, null, new HttpData() {

                @Override
                public void onSuccess(Object datalist) {
                    Common.printLog(datalist.toString());
                }

                @Override
                public void onFailed(String resp) {
                    // A record that could not be posted is kept in the local database, while a
                    // successful post is only logged.
                    DbUtils.getInstance(this_context).add(ObjEtcRecord.class, objEtc);
                }
            });
        } catch (Exception e) {
        }
    }

    private String getNowDateTime() {
        // A new formatter is created on each call and formats local time as "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormater.format(new Date());
    }

    private void animStart() {
        // The animation is not restarted if it is already running.
        animationDrawable = (AnimationDrawable) imageProgress.getDrawable();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    private void animStop() {
        // Falls back to the current drawable when animStart never ran; after stopping, frame 0 is
        // selected so the next start begins from the first frame.
        if (animationDrawable == null)
            animationDrawable = (AnimationDrawable) imageProgress.getDrawable();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /**
     * Handles a card-read result. Result "0" stores the card number, plate, balance and full
     * number and starts an online query; any other result shows a prompt that depends on the
     * device type; input that cannot be parsed closes every activity through AppManager.
     */
    private void getEtcInfoOnline(String resp) {
        try {
            JSONObject respObj = new JSONObject(resp);
            if ("0".equals(respObj.optString("result"))) {
                JSONObject cardData = respObj.optJSONObject("data");
                cardNo = getJsonString(cardData, "cardno");
                vlp = getJsonString(cardData, "vlp");
                totalAmount = formatTwoAmount(changeF2Y(getJsonString(cardData, "balance"))
                        .toString());
                cardFullNo = getJsonString(cardData, "cardfullno");

                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        // onLineQuery runs on a worker thread, and its response is handled through
                        // runOnUiThread because the views are updated there.
                        String resp = CardSDK.instance().onLineQuery(cardFullNo);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progress_layout.setVisibility(View.GONE);
                                try {
                                    JSONObject json = new JSONObject(resp);
                                    int result = Integer.valueOf(ParentFunction.myfunction.getString(json, "result"));
                                    if (result != 0) {
                                        Common.showToast(this_context, ParentFunction.myfunction.getString(json, "desc"));
                                    } else { // 请求成功
                                        json = json.optJSONObject("data");
                                        String storemoney = ParentFunction.myfunction.getString(json, "storemoney");
                                        map.put("username", ParentFunction.myfunction.getString(json, "username"));
                                        writeAmount = formatTwoAmount(
                                                changeF2Y(storemoney).add(changeF2Y(ParentFunction.myfunction.getString(
                                                        json, "adjustmoney"))).toString());
                                        etcNo.setChildHint(fomatEtcNo(cardFullNo));
                                        carNo.setChildHint(vlp);
                                        cardBala.setChildHint(totalAmount + UNITY);
                                        total.setText(TOTALMOUNT + writeAmount + UNITY);
                                        setTextViewSpan(total, 16, TOTALMOUNT.length(), total.length(),
                                                0xFFAFAFAF);
                                        // Types 1 and 2 go straight on to writing once the
                                        // writable amount is known, while type 3 stops after
                                        // showing the figures.
                                        if (type < 3) {
                                            startCardLoad();
                                        }
                                    }
                                } catch (JSONException e) {
                                    Common.printLog(e.toString());
                                }
                            }
                        });
                    }
                }.start();

            } else {
                String shipContent = "";
                // Device types 2 and 3 ask for the card to be inserted into the slot; type 1 and
                // all other values ask for it to be held near the NFC area.
                switch (deviceType) {
                    case 1:
                        shipContent = "请把卡贴近手机nfc感应区";
                        break;
                    case 2:
                        shipContent = "请把卡插入卡槽";
                        break;
                    case 3:
                        shipContent = "请把卡插入卡槽";
                        break;
                    default:
                        shipContent = "请把卡贴近手机nfc感应区";
                        break;
                }
                progress_content.setText(shipContent);
                txtState.setText(shipContent);
            }
        } catch (JSONException e) {
            Common.printLog(e.toString());
            AppManager.getAppManager().finishAllActivity(null);
        }
    }
}
