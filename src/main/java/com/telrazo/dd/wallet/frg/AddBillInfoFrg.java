/*
 * Shows one bill order taken from the host activity's intent and lets the user attach a single
 * bill image, upload it and submit its server path. afterView creates the loading dialog, reads
 * the order, adds one AuthImageItem to billImageLayout and then calls setData, which fills the
 * texts and starts the detail query that may show an image already on the server. Picking an image
 * goes item click, then showPop, then popEvent, then a camera or album activity, then
 * onActivityResult, then uploadFile. A successful upload stores billImageNet and enables submit,
 * which sends that path and finishes the activity with result 120 once the server confirms. The
 * fields billImageLocal, billImageNet and isEditable are shared by all these steps, and every step
 * reaches the image item as child 0 of billImageLayout.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.item.AuthImageItem;
import com.telrazo.dd.wallet.activity.BillDetailActivity;
import com.telrazo.dd.wallet.bean.BillOrder;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_add_bill_info)
public class AddBillInfoFrg extends BaseFragment {

    /**
     * Shared by the detail query and the submit request; submitAddDetail changes its message
     * through setMessage2, so later shows keep the submit text.
     */
    LoadingDialog loadingDialog;

    @ViewById(R.id.stateText)
    TextView stateText;
    @ViewById(R.id.routeText)
    TextView routeText;
    @ViewById(R.id.orderNoText)
    TextView orderNoText;
    @ViewById(R.id.reasonText)
    TextView reasonText;
    @ViewById(R.id.submitText)
    TextView submitText;
    @ViewById(R.id.buttomLayout)
    FrameLayout buttomLayout;
    @ViewById(R.id.billImageLayout)
    FrameLayout billImageLayout;
    @ViewById(R.id.coverText)
    TextView coverText;
    @ViewById(R.id.billImageHintText)
    TextView billImageHintText;

    BillOrder billOrder;

    public static AddBillInfoFrg build() {
        return new AddBillInfoFrg_();
    }

    @AfterViews
    public void afterView() {
        // The dialog must exist before setData runs, because getAddDetail shows it straight away.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        billOrder = getActivity().getIntent().getParcelableExtra("billOrder");
        // The item is added before setData so that the query response and later uploads can cast
        // child 0 of billImageLayout to AuthImageItem.
        addImageItem();
        setData();
    }

    /**
     * Set only in setData: true for state 5 and false for state 7. Any other state leaves the
     * current value, which is false on a first run.
     */
    boolean isEditable;

    public void setData() {
        if (billOrder != null) {
            if (!TextUtils.isEmpty(billOrder.orderbillstatememo))
                stateText.setText(billOrder.orderbillstatememo);
            else stateText.setText("");
            if (!TextUtils.isEmpty(billOrder.loadname) && !TextUtils.isEmpty(billOrder.unloadname)) {
                routeText.setText(billOrder.loadname + "-" + billOrder.unloadname);
            } else {
                routeText.setText("");
            }
            if (!TextUtils.isEmpty(billOrder.ordernumber)) {
                orderNoText.setText("运单号：" + billOrder.ordernumber);
            } else orderNoText.setText("");
            if (!TextUtils.isEmpty(billOrder.orderreason)) {
                reasonText.setVisibility(View.VISIBLE);
                reasonText.setText(billOrder.orderreason);
            } else {
                reasonText.setVisibility(View.GONE);
            }
            // State 5 shows the bottom bar with submit not clickable until an upload succeeds.
            // State 7 hides the bar. Other states keep the bar's visibility from the layout.
            if (billOrder.orderbillstate == 5) {
                buttomLayout.setVisibility(View.VISIBLE);
                isEditable = true;
                submitText.setClickable(false);
            } else if (billOrder.orderbillstate == 7) {
                buttomLayout.setVisibility(View.GONE);
                isEditable = false;
            }
            // The query runs for every state, so a read-only order in state 7 can still show its
            // stored image.
            getAddDetail(billOrder.ordernumber, billOrder.treadeid);
        }
    }

    @Click({R.id.orderInfoLayout})
    public void order() {
        if (billOrder != null) {
            Intent intent = BillDetailActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", billOrder.ordernumber);
            startActivity(intent);
        }
    }

    /**
     * billImageLocal is the compressed local copy of the picked image, used for preview and for
     * retrying the upload. billImageNet is the server path, filled by a finished upload or by the
     * detail query.
     */
    String billImageLocal;
    String billImageNet;

    @Click({R.id.submitText})
    public void submit() {
        // Nothing is sent until billImageNet holds a path, for example after the delete listener
        // has cleared it.
        if (!TextUtils.isEmpty(billImageNet))
            submitAddDetail(billOrder.ordernumber, billOrder.treadeid, billImageNet);
    }

    /**
     * Delete clears both paths, so submit does nothing until a new upload. Retry re-uploads the
     * kept local file, and a click previews the local image or, when editable, opens the picker.
     */
    public void addImageItem() {
        AuthImageItem imageItem = AuthImageItem.build(getActivity());
        imageItem.setHintText("点击上传");
        imageItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                billImageLocal = null;
                billImageNet = null;
            }
        });
        imageItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                uploadFile(billImageLocal);
            }
        });
        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image that came only from the server has no local path, so on an editable
                // order a click opens the picker instead of the preview; on a read-only order it
                // does nothing.
                if (!TextUtils.isEmpty(billImageLocal)) {
                    lookBigImage(billImageLocal);
                } else if (isEditable)
                    showPop(v);
            }
        });
        billImageLayout.addView(imageItem);
    }

    /**
     * Built on the first showPop and reused afterwards, so only the first call sets its listener
     * and style.
     */
    PopupWindow popupWindow;

    public void showPop(View v) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The window is dimmed before showing, and the dismiss listener restores full alpha
            // however the popup closes.
            backgroundAlpha(0.5f);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.pop_translate_top_buttom);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Event types: 1 opens the camera with request 111, 2 opens the album with request 110 limited
     * to one image (none chosen, at most one), and any other type closes the popup.
     */
    @Subscribe
    public void popEvent(PublishThemePop.PopOprateEvent event) {

        if (event.type == 1) {
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, 111);
        } else if (event.type == 2) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", 0);
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, 110);
        } else {
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is closed on every result, including a cancelled pick.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        //选择图片界面返回
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> urlList = data.getStringArrayListExtra("pathList");
            if (urlList == null || urlList.size() == 0)
                return;
            billImageLocal = BitmapUtil.getFileByName(getActivity(), urlList.get(0), 70);
            ((AuthImageItem) billImageLayout.getChildAt(0)).setImage(billImageLocal, true);
            if (isEditable)
                ((AuthImageItem) billImageLayout.getChildAt(0)).setModel(true);
            // The upload starts at once; its callbacks update the same item and the submit button.
            uploadFile(billImageLocal);
        }
        // The camera path checks only the request code and non-null data, not the result code.
        if (requestCode == 111 && data != null) {
            String url = data.getStringExtra("url");
            billImageLocal = BitmapUtil.getFileByName(getActivity(), url, 70);
            ((AuthImageItem) billImageLayout.getChildAt(0)).setImage(billImageLocal, true);
            if (isEditable)
                ((AuthImageItem) billImageLayout.getChildAt(0)).setModel(true);
            uploadFile(billImageLocal);
        }
    }

    /**
     * Wraps the single path in a one-element ImageBean list for the viewer.
     */
    public void lookBigImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> beans = new ArrayList<>();
            ImageBean bean = new ImageBean();
            bean.isLocal = false;
            bean.url = path;
            beans.add(bean);
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) beans);
            startActivity(intent);
        }
    }

    @Background
    public void uploadFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                FileUpload uploadUtil = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
                uploadUtil.upload(getActivity(), file, false, new FileUpload.FileUploadListener2() {
                    @Override
                    public void progress(int precent) {

                    }

                    @Override
                    public void success(String filePath) {
                        // A null path counts as failure. Only a real path enables submit and hides
                        // coverText.
                        if (filePath != null) {
                            billImageNet = filePath;
                            ((AuthImageItem) billImageLayout.getChildAt(0)).uploadFinish();
                            coverText.setVisibility(View.GONE);
                            submitText.setClickable(true);
                        } else {
                            ((AuthImageItem) billImageLayout.getChildAt(0)).uploadFail();
                            toastInfo("上传图片异常！");
                        }
                    }

                    @Override
                    public void fail(String message) {
                        // Failure puts the item in its failure state, so it can be retried, and
                        // shows the message. The submit button is left unchanged.
                        ((AuthImageItem) billImageLayout.getChildAt(0)).uploadFail();
                        toastInfo(message);
                    }
                });
            }
        }
    }


    /**
     * Only the first entry of urllist is read.
     */
    public class AddResult extends RopStatusResult {
        public List<String> urllist;
    }

    /**
     * Sends a signed POST for the order's stored image. With DefaultRetryPolicy(3000, 3, 1.5f)
     * each retry grows the timeout by 1.5 times itself: 3000, then 7500, then 18750, then 46875 ms
     * over four attempts.
     */
    public void getAddDetail(final String ordernumber,final String treadeid) {
        //显示加载对话框
        loadingDialog.show();
        //获取消息队列
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The method name, version and app code come first, then the order fields and
                // session; sign is applied last to the complete map.
                Map<String, String> params = this.getSysParams("waybill.orders.add.detailquery", "1.0", HttpTool.APP_CODE);
                params.put("ordernumber", ordernumber);
                params.put("treadeid", treadeid);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        //将请求添加到消息队列
        requestQueue.add(request);
    }

    /**
     * requst的错误监听
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both listeners do nothing when isNull() is true. Otherwise the dialog is closed
                // before any message.
                if (!isNull()) {
                    //关闭加载对话框
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // Development builds show the raw Volley error, and others show a generic
                    // network message.
                    if (MyApp.isDevelop)
                        toastInfo(volleyError.toString());
                    else
                        toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * request的正常返回监听
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (!isNull()) {
                    //关闭加载对话框
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (MyApp.isDevelop)
                        Log.i("add.detailquery", s);

                    try {
                        Gson gson = new Gson();
                        AddResult result = gson.fromJson(s, AddResult.class);
                        // Gson returns null for an empty body, so that case is sent to the same
                        // catch as malformed JSON.
                        if (result == null) {
                            throw new JsonSyntaxException("empty response");
                        }
                        if (result.isSuccess()) {
                            // A null or empty urllist changes nothing on screen.
                            if (result.urllist != null && result.urllist.size() > 0) {
                                billImageNet = result.urllist.get(0);
                                // An empty stored path on a read-only order (state 7) hides the
                                // image area and its hint, because nothing can be shown or added;
                                // any other case shows the first URL in the item.
                                if (TextUtils.isEmpty(billImageNet) && billOrder.orderbillstate==7) {
                                    billImageLayout.setVisibility(View.GONE);
                                    billImageHintText.setVisibility(View.GONE);
                                } else {
                                    billImageLayout.setVisibility(View.VISIBLE);
                                    billImageHintText.setVisibility(View.VISIBLE);
                                    ((AuthImageItem) billImageLayout.getChildAt(0)).setImage(result.urllist.get(0));
                                }
                            }
                        } else if (result.isValidateSession()) {
                            // An invalid session passes the original request to SessionHelper
                            // instead of showing an error.
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.getErrorMsg());
                        }
                    } catch (JsonSyntaxException e) {
                        // Parse failures are shown only in development builds; otherwise they fail
                        // silently.
                        if (MyApp.isDevelop)
                            toastInfo("查询补充开票资料解析失败");
                    }
                }
            }
        };
    }



    /**
     * tips is shown when the server answers success with state false.
     */
    public class SubmitResult extends RopStatusResult {
        String tips;
    }

    /**
     * urls carries the single server path held in billImageNet.
     */
    public void submitAddDetail(final String ordernumber,final String treadeid,final String urls) {
        //显示加载对话框
        loadingDialog.setMessage2("提交中...");
        loadingDialog.show();
        //获取消息队列
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, SubmitRequestOkListener(), SubmitRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = this.getSysParams("waybill.orders.add.url", "1.0", HttpTool.APP_CODE);
                params.put("ordernumber", ordernumber);
                params.put("treadeid", treadeid);
                params.put("urls", urls);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        //将请求添加到消息队列
        requestQueue.add(request);
    }

    /**
     * requst的错误监听
     */
    private Response.ErrorListener SubmitRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isNull()) {
                    //关闭加载对话框
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (MyApp.isDevelop)
                        toastInfo(volleyError.toString());
                    else
                        toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * request的正常返回监听
     */
    private StringRequest.MyListener<String> SubmitRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (!isNull()) {
                    //关闭加载对话框
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (MyApp.isDevelop)
                        Log.i("add.url", s);

                    try {
                        Gson gson = new Gson();
                        SubmitResult result = gson.fromJson(s, SubmitResult.class);
                        if (result == null) {
                            throw new JsonSyntaxException("empty response");
                        }
                        if (result.isSuccess()) {
                            // Only success with state true ends the flow. The activity returns
                            // result code 120 and closes; state false shows the server's tips.
                            if (result.state) {
                                getActivity().setResult(120);
                                getActivity().finish();
                            } else
                                toastInfo(result.tips);
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.getErrorMsg());
                        }
                    } catch (JsonSyntaxException e) {
                        if (MyApp.isDevelop)
                            toastInfo("提交补充开票资料解析失败");
                    }
                }
            }
        };
    }
}
