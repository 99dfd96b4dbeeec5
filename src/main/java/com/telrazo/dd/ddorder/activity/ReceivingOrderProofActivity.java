/*
 * Shows the proof details of a received order: the order number arrives in the launching intent,
 * afterView reads it and sends one signed POST query, and the response is parsed into GoodsResult
 * and drawn by setData. setData fills the name and unit texts and loads up to two proof images
 * plus the sendProof and receiveProof images by URL. It also keeps the parsed result and the split
 * proof list in fields. The click handlers read those fields to open a photo viewer, so they do
 * nothing until a successful response has arrived. The loading dialog is shown when the query
 * starts and dismissed by whichever listener runs.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_receiving_order_proof)
public class ReceivingOrderProofActivity extends BaseActivity {

    /**
     * Stores the order number under the "orderNum" extra, the same key afterView reads back; the
     * intent itself comes from the generated ReceivingOrderProofActivity_ class.
     */
    public static Intent intentBuilder(Context context, String orderNum) {
        Intent intent = ReceivingOrderProofActivity_.intent(context).get();
        intent.putExtra("orderNum", orderNum);
        return intent;
    }

    @ViewById(R.id.nameLayout)
    RelativeLayout nameLayout;
    @ViewById(R.id.nameText)
    TextView nameText;
    @ViewById(R.id.xiadanText)
    TextView xiadanText;
    @ViewById(R.id.shishouText)
    TextView shishouText;
    @ViewById(R.id.shifaText)
    TextView shifaText;
    @ViewById(R.id.pingzhengImage1)
    ImageView pingzhengImage1;
    @ViewById(R.id.pingzhengImage2)
    ImageView pingzhengImage2;
    @ViewById(R.id.pingzhengLayout2)
    FrameLayout pingzhengLayout2;
    @ViewById(R.id.zhuanghuoImage)
    ImageView zhuanghuoImage;
    @ViewById(R.id.xiehuoImage)
    ImageView xiehuoImage;

    /**
     * goodsResult stays null until a successful response reaches setData, and proofArray also
     * stays null when the proof field is empty; the click handlers test both so early taps are
     * ignored.
     */
    GoodsResult goodsResult;
    LoadingDialog loadingDialog;
    String[] proofArray;
    String orderNumber;

    @AfterViews()
    public void afterView() {
        orderNumber = getActivity().getIntent().getStringExtra("orderNum");
        // The dialog must exist before getGoodsInfo runs, because that method calls show on it at
        // once.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        getGoodsInfo(orderNumber);
    }

    public void setData(GoodsResult result) {
        if(result != null) {
            goodsResult = result;
            // Text views are only overwritten for non-empty values, so an empty field keeps
            // whatever the layout already shows; the name row is the only part hidden when its
            // value is empty.
            if(!TextUtils.isEmpty(result.receivename)) {
                nameLayout.setVisibility(View.VISIBLE);
                nameText.setText(result.receivename);
            }else {
                nameLayout.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(result.unit)) {
                xiadanText.setText(result.unit);
            }
            if(!TextUtils.isEmpty(result.actualUnit)) {
                shishouText.setText(result.actualUnit);
            }
            if(!TextUtils.isEmpty(result.originalUnit)) {
                shifaText.setText(result.originalUnit);
            }
            String proof = result.proof;
            // Example: proof "a.jpg,b.jpg" splits into two entries and shows the second frame,
            // while "a.jpg" gives one entry and makes that frame INVISIBLE, keeping its space. A
            // proof of only commas splits to zero entries, hence the length check. An empty proof
            // leaves the second frame's visibility as it was.
            if(!TextUtils.isEmpty(proof)) {
                proofArray = proof.split(",");
                if(proofArray.length > 0) {
                    // Each stored path is turned into a full URL by Rop.getUrl and loaded
                    // asynchronously into its image view.
                    BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), proofArray[0]), ImageLoader.getImageListener(pingzhengImage1, 0, 0));
                    if(proofArray.length > 1) {
                        pingzhengLayout2.setVisibility(View.VISIBLE);
                        BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), proofArray[1]), ImageLoader.getImageListener(pingzhengImage2, 0, 0));
                    }else
                    {
                        pingzhengLayout2.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if(!TextUtils.isEmpty(result.sendProof)) {
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), result.sendProof), ImageLoader.getImageListener(zhuanghuoImage, 0, 0));
            }
            if(!TextUtils.isEmpty(result.receiveProof)) {
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), result.receiveProof), ImageLoader.getImageListener(xiehuoImage, 0, 0));
            }
        }
    }

    public void getGoodsInfo(final String ordernumber) {
        loadingDialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        // The request is POSTed to the stock URL with this activity's success and error listeners;
        // getParams is overridden so the parameters are assembled when Volley asks for them.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map starts with the system parameters for the query method and version. sign
                // runs last, after the order number and session are added, so it sees the complete
                // set.
                Map<String, String> params = getSysParams("received.order.detail.query", "1.0", HttpTool.APP_CODE);
                params.put("ordernumber", ordernumber);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the activity lets the queue cancel this request by tag.
        request.setTag(this);
        mQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is closed before any message is shown, so a failed query never leaves
                // it spinning.
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // Development builds show the raw Volley error text; other builds show a fixed
                // retry message.
                if(MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                }else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // The dialog is closed before parsing, so a malformed body, which is only logged
                // through its stack trace, still leaves the screen usable.
                if(loadingDialog != null) {
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Log.i("received.query", s);
                try {
                    GoodsResult result = new Gson().fromJson(s, GoodsResult.class);
                    // Branches are tried in order: success fills the views, a session problem
                    // passes the original request to SessionHelper, and an error that asks for a
                    // toast shows its message. Any other result is dropped silently, as is a null
                    // parse.
                    if (result == null) {
                        return;
                    }
                    if (result.isSuccess()) {
                        setData(result);
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Click(R.id.reback)
    public void back() {
        getActivity().finish();
    }

    @Click(R.id.pingzhengImage1)
    public void pingzhengImage1() {
        // A non-empty proofArray always has a first entry; the viewer gets a one-image list opened
        // at index 0.
        if(goodsResult != null && proofArray != null && proofArray.length != 0) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(proofArray[0]));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    @Click(R.id.pingzhengImage2)
    public void pingzhengImage2() {
        // Requires at least two entries, the same condition under which setData made the second
        // frame visible.
        if(goodsResult != null && proofArray != null && proofArray.length >= 2) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(proofArray[1]));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    @Click(R.id.zhuanghuoImage)
    public void zhuanghuo() {
        // Tapping before the response arrives, or when sendProof is empty, does nothing.
        if(goodsResult != null && !TextUtils.isEmpty(goodsResult.sendProof)) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(goodsResult.sendProof));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    @Click(R.id.xiehuoImage)
    public void xiehuo() {
        if(goodsResult != null && !TextUtils.isEmpty(goodsResult.receiveProof)) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", buildImageBeans(goodsResult.receiveProof));
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    /**
     * Wraps one path as a remote ImageBean carrying its full URL, in the list form passed under
     * the "imageBean" extra.
     */
    private ArrayList<ImageBean> buildImageBeans(String str) {
        ArrayList<ImageBean> imgBeanList = new ArrayList<ImageBean>();
        ImageBean imgBean = new ImageBean();
        imgBean.isLocal = false;
        imgBean.url = Rop.getUrl(getActivity(), str);
        imgBeanList.add(imgBean);
        return imgBeanList;
    }

    /**
     * Gson fills these fields from JSON keys of the same names; the success, session and toast
     * checks used by the listener come from RopResult.
     */
    public class GoodsResult extends RopResult {
        public String proof; //    凭证照片URL地址(多张照片用逗号分隔)
        public String unit; //    下单单位
        public String actualUnit; //    实收单位
        public String originalUnit; //    实发单位
        public String receivename; //    收款人姓名
        public String sendProof; //    装货凭证URL地址
        public String receiveProof; //    卸货凭证URL地址
    }

}
