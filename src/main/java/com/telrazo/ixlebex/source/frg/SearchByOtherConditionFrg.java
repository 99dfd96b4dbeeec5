/*
 * Lets the user pick search filters from option lists fetched from the server, and hands the
 * choices back through the host activity's intent. Each row click calls requestCheXing with a
 * config type and a type code from 0 to 6. A good response opens a ChoiceConfigSinglePop with that
 * code. The chosen entry returns as a HidePopEvent to changeGoodsType, which uses the same code to
 * pick which label and key field to update. A status 21 response calls updateSeesion with the code
 * as tag, and doLoginOK later replays the matching request. search writes three keys and labels
 * into the activity intent, then notifies the listener.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.CheXing;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.CacheStringRequest;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_other_condition_search_source)
public class SearchByOtherConditionFrg extends BaseFragment {

    /**
     * Holds the most recent popup; showPop checks it so only one list is open at a time.
     */
    private PopupWindow pop;
    /**
     * Created in afterView, so it is null until the views are bound; requestCheXing and the error
     * listener check for that.
     */
    private LoadingDialog prodialog;
    private UserInfo userInfo;
    private ConditionSearchListener listener;

    @ViewById(R.id.sourceType)
    TextView sourceType;

    @ViewById(R.id.haopaiyanseLayout)
    RelativeLayout haopaiyanseLayout;

    @ViewById(R.id.pinpaiLayout)
    RelativeLayout pinpaiLayout;

    @ViewById(R.id.dunweiLayout)
    RelativeLayout dunweiLayout;
    @ViewById(R.id.chechangLayout)
    RelativeLayout chechangLayout;
    @ViewById(R.id.sourceTypeLayout)
    RelativeLayout sourceTypeLayout;
    @ViewById(R.id.huoxiangjiegouLayout)
    RelativeLayout huoxiangjiegouLayout;
    @ViewById(R.id.teshugongnengLayout)
    RelativeLayout teshugongnengLayout;

    @ViewById(R.id.haopaiyanse)
    TextView haopaiyanseTV;
    @ViewById(R.id.cheliangpinpai)
    TextView cheliangpinpaiTV;
    @ViewById(R.id.cheliangdunwei)
    TextView cheliangdunweiTV;
    @ViewById(R.id.chechang)
    TextView chechangTV;
    @ViewById(R.id.carType)
    TextView carType;
    @ViewById(R.id.sourceType)
    TextView sourceTypeTV;
    @ViewById(R.id.huoxiangjiegou)
    TextView huoxiangjiegouTV;
    @ViewById(R.id.teshugongneng)
    TextView teshugongnengTV;

    /**
     * Selected option keys, one per type code, starting at "0". afterView overwrites the goods
     * type, box structure and special function keys from the intent, and those become null when
     * the extra is absent.
     */
    private String sourceTypeChexing1 = "0";
    private String chechangChexing1 = "0";
    private String huoxiangjiegouChexing1 = "0";
    private String haopaiyanseChexing1 = "0";
    private String pinpaiChexing1 = "0";
    private String dunweiChexing1 = "0";
    private String teshugongnengChexing1 = "0";


    /**
     * Each handler passes "-1" as the version number and a type code. The codes must stay in step
     * with the switches in doLoginOK and changeGoodsType.
     */
    @Click(R.id.sourceTypeLayout)
    void sourceTypeLayout() {
        requestCheXing("-1","StockKind","选择货物类型",0,true);
    }

    @Click(R.id.chechangLayout)
    void chechang() {
        requestCheXing("-1","VehicleLength","选择车长",1,true);
    }

    @Click(R.id.huoxiangjiegouLayout)
    void jiegou() {
        requestCheXing("-1","VehicleConstruct","选择货箱结构",2,true);
    }

    @Click(R.id.haopaiyanseLayout)
    void yanse() {
        requestCheXing("-1","VehiclePlateColor","选择号牌颜色",3,true);
    }

    @Click(R.id.pinpaiLayout)
    void pinpai() {
        requestCheXing("-1","VehicleBrandName","选择车辆品牌",4,true);
    }

    @Click(R.id.dunweiLayout)
    void dunwei() {
        requestCheXing("-1","VehicleTonnage","选择车辆吨位",5,true);
    }

    @Click(R.id.teshugongnengLayout)
    void teshugongneng() {
        requestCheXing("-1","VehicleSpecial","选择特殊功能",6,true);
    }

    /**
     * Builds a new popup on every call unless one is already showing, in which case the call is
     * ignored. The type is passed as a string so it comes back in HidePopEvent.type.
     */
    private void showPop(CheXing chexing, String title,int type) {
        if (pop == null || !pop.isShowing()) {
            ChoiceConfigSinglePop view = ChoiceConfigSinglePop
                    .build(getActivity());
            view.setData(chexing.keyAndName,
                    title, ""+type, true);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 点击空白处时，隐藏掉pop窗口
            ColorDrawable dw = new ColorDrawable(0x00);
            pop.setBackgroundDrawable(dw);
            pop.setFocusable(true);
            // Undoes the 0.5 dim set below, whether the popup closes by selection or by an outside
            // tap.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            backgroundAlpha(0.5f);// 添加透明度
            pop.setAnimationStyle(R.style.pop_translate_top_buttom);
            // Anchored to the bottom of this fragment's root view, so it needs the view to exist.
            pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Shows the loading dialog only when asked, when it exists and when it is not already visible.
     * It then POSTs a JSON body made from MyParam. The success listener closes over title and type
     * so the response can open the right popup.
     */
    private void requestCheXing(final String versionNumber, final String commonConfigType, final String title,final int type,final boolean isShowDilog) {
        if(isShowDilog){
            if (prodialog != null && !prodialog.isShowing()) {
                prodialog.show();
            }
        }
        String url = HttpTool.URL + "/config/info_commonConfig";
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        CacheStringRequest request = new CacheStringRequest(Request.Method.POST,url,
                sucListener(commonConfigType, title, type), error(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {


                MyParam condition = new MyParam();
                condition.versionNumber = versionNumber;
                condition.commonConfigType = commonConfigType;

                // Gson also serializes any fields inherited from BaseRequestCondition, next to
                // versionNumber and commonConfigType.
                String json = (new Gson()).toJson(condition);
                byte[] con = null;
                try {
                    // Encoded as UTF-8 to match the charset declared in getBodyContentType.
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
            @Override
            public String getCacheKey() {
                // All seven lists share one URL, so the config type is appended to keep a separate
                // cache entry per list. Without it, for example, VehicleLength could be served the
                // cached StockKind list.
                return super.getCacheKey() + commonConfigType;
            }

        };
        request.setShouldCache(true);
        // The products are 86,400,000 and 259,200,000, which are 24 and 72 hours when read as
        // milliseconds.
        request.setTime(3600 * 1000 * 24,3600 * 1000 * 72);
        queue.add(request);
    }

    // 正常响应回调
    private Response.Listener<String> sucListener(final String commonConfigType, final String title, final int type) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The screen may have been left while the list was loading.
                if (isNull()) {
                    return;
                }
                // Stays null when parsing fails, so a parse error shows its toast and then only
                // closes the dialog.
                Result<CheXing> result = null;
                try {
                    result = (new Gson()).fromJson(response, new TypeToken<Result<CheXing>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    toastInfo("解析异常");
                }

                if (result == null) {
                    if(prodialog != null){
                        prodialog.dismiss();
                    }
                } else {
                    // The popup opens only for status 0 with a non-empty keyAndName list. Status 0
                    // with no entries falls to the last branch and just closes the dialog, with no
                    // toast.
                    if (result.resultStatus == 0 && result.data != null && result.data.keyAndName != null && !result.data.keyAndName.isEmpty()) {
                        prodialog.dismiss();
                        showPop(result.data, title, type);
                    } else if(result.resultStatus == 21){
                        // Leaves the loading dialog open and passes the type code as the tag.
                        // doLoginOK uses that tag to repeat the same request.
                        updateSeesion(""+type);
                    }else{
                        if(result.resultStatus != 0){
                            toastInfo(result.message);
                        }
                        prodialog.dismiss();
                    }

                }

            }

        };
    }

    /**
     * Shows a toast only if the dialog was still visible. A failure on a request made without the
     * dialog is silent. In develop mode the toast shows the class name and error text instead of
     * the fixed message.
     */
    private Response.ErrorListener error() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (prodialog != null && prodialog.isShowing()) {
                    prodialog.dismiss();
                    if (MyApp.isDevelop) {
                        toastInfo(getClass().getName() + error.toString());
                    } else {
                        toastInfo("网络异常，请检查网络后再试");
                    }
                }
            }
        };
    }

    @Override
    protected void doLoginOK(UserInfo response, String tag) {
        super.doLoginOK(response, tag);
        int mytype = Integer.parseInt(tag);
        switch (mytype){
            case 0:
                requestCheXing("-1","StockKind","选择货物类型",0,true);
                break;
            case 1:
                requestCheXing("-1","VehicleLength","选择车长",1,true);
                break;
            case 2:
                requestCheXing("-1","VehicleConstruct","选择货箱结构",2,true);
                break;
            case 3:
                requestCheXing("-1","VehiclePlateColor","选择号牌颜色",3,true);
                break;
            case 4:
                requestCheXing("-1","VehicleBrandName","选择车辆品牌",4,true);
                break;
            case 5:
                requestCheXing("-1","VehicleTonnage","选择车辆吨位",5,true);
                break;
            case 6:
                requestCheXing("-1","VehicleSpecial","选择特殊功能",6,true);
                break;
        }

    }

    @Override
    protected void doNetError(VolleyError error) {
        super.doNetError(error);
        prodialog.dismiss();
    }

    /**
     * Creates the SearchByOtherConditionFrg_ subclass, which does the view binding and click
     * wiring. The listener is stored directly on the instance, not in fragment arguments.
     */
    public static SearchByOtherConditionFrg bulid(ConditionSearchListener listener) {

        SearchByOtherConditionFrg frg = new SearchByOtherConditionFrg_();
        frg.listener = listener;
        return frg;
    }

    @AfterViews
    public void afterView(){

        userInfo = getUserInfo();

        chechangLayout.setVisibility(View.GONE);
        dunweiLayout.setVisibility(View.GONE);
        pinpaiLayout.setVisibility(View.GONE);
        haopaiyanseLayout.setVisibility(View.GONE);

        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        Intent intent=getActivity().getIntent();
        sourceTypeChexing1 = intent.getStringExtra("gtkey");
        String gtValue = intent.getStringExtra("gtValue");
        // A blank or missing label keeps the layout's default text, but the key above is still
        // overwritten.
        if(gtValue ==null || gtValue.trim().equals("")){
        }else{
            sourceTypeTV.setText(gtValue);
        }
        huoxiangjiegouChexing1 = intent.getStringExtra("jiegouKey");
        String jiegouValue = intent.getStringExtra("jiegouValue");
        if(jiegouValue ==null || jiegouValue.trim().equals("")){
        }else{
            huoxiangjiegouTV.setText(jiegouValue);
        }
        teshugongnengChexing1 = intent.getStringExtra("gongnengkey");
        String gongnengValue = intent.getStringExtra("gongnengValue");
        if(gongnengValue ==null || gongnengValue.trim().equals("")){
        }else{
            teshugongnengTV.setText(gongnengValue);
        }

    }


    @Subscribe
    public void changeGoodsType(ChoiceConfigSinglePop.HidePopEvent event){
        if(event!=null){
            int type = Integer.parseInt(event.type);
            switch (type){
                case 0:
                    sourceTypeTV.setText(event.config);
                    sourceTypeChexing1 = event.key;
                    break;
                case 1:
                    chechangTV.setText(event.config);
                    chechangChexing1 = event.key;
                    break;
                case 2:
                    huoxiangjiegouTV.setText(event.config);
                    huoxiangjiegouChexing1 = event.key;
                    break;
                case 3:
                    haopaiyanseTV.setText(event.config);
                    haopaiyanseChexing1 = event.key;
                    break;
                case 4:
                    cheliangpinpaiTV.setText(event.config);
                    pinpaiChexing1 = event.key;
                    break;
                case 5:
                    cheliangdunweiTV.setText(event.config);
                    dunweiChexing1 = event.key;
                    break;
                case 6:
                    teshugongnengTV.setText(event.config);
                    teshugongnengChexing1 = event.key;
                    break;
            }
            if(pop!=null && pop.isShowing()){
                pop.dismiss();
            }
        }
    }

    @Click(R.id.searchTV)
    void search(){
        Intent intent=getActivity().getIntent();
        intent.putExtra("goodsTypeKey",sourceTypeChexing1);
        intent.putExtra("vehicleConstructKey",huoxiangjiegouChexing1);
        intent.putExtra("vehicleSpecialKey",teshugongnengChexing1);


        intent.putExtra("goodsTypeValue",sourceTypeTV.getText().toString().trim());
        intent.putExtra("vehicleConstructValue",huoxiangjiegouTV.getText().toString().trim());
        intent.putExtra("vehicleSpecialValue",teshugongnengTV.getText().toString().trim());
        // Throws if the fragment was made without bulid, because listener is then null.
        listener.OnConditionSearch();
    }


    public interface ConditionSearchListener{
        void OnConditionSearch();
    }

    /**
     * Request body for the config list; Gson uses the field names as JSON keys.
     */
    public static class MyParam extends BaseRequestCondition {
        public String commonConfigType;
        public String versionNumber;
    }
}
