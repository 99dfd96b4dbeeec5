/*
 * Shows one tax bill order and lets the user attach up to four supplementary images, upload each
 * one, and submit their remote addresses for review. afterView reads the order from the launching
 * intent and builds the image row, and the row's editability depends on the order state. Picked or
 * photographed images come back through onActivityResult and are uploaded in the background. Three
 * structures stay aligned by index: otherImageList, the children of otherInfoLayout, and
 * uploadedOtherImageMap. When fewer than four images are present, the layout also ends with one
 * empty upload slot. submit joins the uploaded addresses and posts them, and a successful reply
 * locks the screen and announces the change on the event bus.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.item.AuthImageItem;
import com.telrazo.dd.wallet.bean.TaxOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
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
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.frg_add_taxbill_information)
public class TaxBillOrdersAddDetailFrg extends BaseFragment {

    /**
     * Cap on images per order. setData, setEditable, the delete listener and onActivityResult all
     * compare the list size with it to decide whether a trailing empty upload slot exists.
     */
    public int maxImageCount = 4;


    @ViewById(R.id.hintLayout)
    LinearLayout hintLayout;

    @ViewById(R.id.buttomLayout)
    LinearLayout buttomLayout;

    @ViewById(R.id.stateImage)
    ImageView stateImage;

    @ViewById(R.id.stateContent)
    TextView stateContentText;


    @ViewById(R.id.tv_stock_name)
    TextView tvStockName;

    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;

    @ViewById(R.id.tv_driver_name)
    TextView tvDriverName;

    @ViewById(R.id.tv_sum)
    TextView tvSum;

    @ViewById(R.id.tv_fail_reason)
    TextView tvFailReason;

    String applyId;
    PopupWindow photoPop;
    boolean isEditable;
    /**
     * Local path of the compressed copy of the image most recently picked or photographed, set in
     * onActivityResult before it is shown and uploaded.
     */
    String currentOtherImage;

    /**
     * Images in display order, holding remote addresses from the saved order or local paths of new
     * picks; index i matches child i of otherInfoLayout.
     */
    List<String> otherImageList;
    /**
     * Index to remote address for each image that is known to be on the server, either from the
     * saved order or from a finished upload; submit reads only these.
     */
    SparseArray<String> uploadedOtherImageMap;
    String orderNum;
    int state;
    /**
     * Row of this order in the screen that opened it, echoed back in TaxSubmitSuccessEvent;
     * defaults to 0 when the extra is missing.
     */
    int position;

    TaxOrder taxOrder;

    @ViewById(R.id.otherInfoLayout)
    FlowLayout otherInfoLayout;

    private LoadingDialog loadDialog;

    public TaxBillOrdersAddDetailFrg() {
        super();
    }


    public static TaxBillOrdersAddDetailFrg build() {
        return new TaxBillOrdersAddDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        // Expects a parcelable TaxOrder under "taxBillDetail"; every line below dereferences it.
        taxOrder = getActivity().getIntent().getParcelableExtra("taxBillDetail");
        position = getActivity().getIntent().getIntExtra("position", 0);
        tvStockName.setText(taxOrder.getStockName());
        tvStockDesc.setText(taxOrder.getStockDesc());
        tvDriverName.setText("承运：" + taxOrder.driverName);
        tvSum.setText("合计：￥" + Wallet.format(taxOrder.getTaxAmount()));

        orderNum = taxOrder.orderNum;
        applyId = taxOrder.taxBillId;
        state = taxOrder.state;
        uploadedOtherImageMap = new SparseArray<>(4);
        otherImageList = new ArrayList<String>();

        if (!TextUtils.isEmpty(taxOrder.companyExtraUrl))
            otherImageList = url2list(taxOrder.companyExtraUrl);

        otherInfoLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 10));

        // State 4 (waiting to submit) and 9 (review failed) are editable and show the submit bar;
        // 5 (submitted) is read-only with the pending hint. Any other state skips setData, so the
        // image row stays empty.
        switch (state) {
            case 4: //等待提交
                setData();

                isEditable = true;
                setEditable(isEditable);

                buttomLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);

                break;
            case 5://已提交，等待审核

                setData();

                isEditable = false;
                setEditable(isEditable);

                buttomLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);

                stateImage.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
                stateContentText.setText("已提交审核，预计审核时间24小时");
                break;
            case 9://审核失败

                setData();

                isEditable = true;
                setEditable(isEditable);

                buttomLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
                stateContentText.setText("认证审核未通过");

                tvFailReason.setText(taxOrder.failDesc);
                break;
        }
    }

    /**
     * 将图片url字符改成List
     */
    public List<String> url2list(String url) {
        List<String> urlList = new ArrayList<>();
        // Splits the comma list and drops empty pieces, so "a,,b" gives [a, b].
        String[] urlArray = url.split(",");//截取url字符串
        for (int i = 0; i < urlArray.length; i++) {
            if (!TextUtils.isEmpty(urlArray[i]))
                urlList.add(urlArray[i]);
        }
        return urlList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据内容绘制
     */
    public void setData() {

        // Saved images are recorded in uploadedOtherImageMap at their list index, so a resubmit
        // keeps them without uploading again. An empty upload slot is appended only while under
        // the cap; with no images the row is just that slot.
        if (otherImageList != null && otherImageList.size() > 0) {
            otherInfoLayout.removeAllViews();
            for (int i = 0; i < otherImageList.size(); i++) {

                addOtherImage(otherImageList.get(i));
                uploadedOtherImageMap.put(i, otherImageList.get(i));
            }
            if (otherImageList.size() < maxImageCount)
                addOtherImage("");
        } else {
            addOtherImage("");
        }


    }

    /**
     * 因为把AutImageItem当成一个照片上传按钮使用，所以有了点上传和回显时候所实现的功能不同的问题
     * 所以在此统一下上传前和回显后所显示的效果
     * 回显后需要显示删除按钮
     */
    public void setEditable(boolean isEdit) {
        //如果是可编辑的就要显示X号，如果不可编辑就不显示X
        if (isEdit) {
            // When the list is below the cap, the last child is the empty upload slot and is
            // skipped so it never shows a delete mark. This relies on setData or onActivityResult
            // having appended that slot.
            if (otherImageList.size() == maxImageCount)//如果图片已经满了就把所有的显示X
            {
                for (int i = 0; i < otherInfoLayout.getChildCount(); i++) {
                    ((AuthImageItem) otherInfoLayout.getChildAt(i)).setModel(true);
                }
            } else   //没满就把addImage以外的item设置显示X
            {
                for (int i = 0; i < otherInfoLayout.getChildCount() - 1; i++) {
                    ((AuthImageItem) otherInfoLayout.getChildAt(i)).setModel(true);
                }
            }
        } else { //不可编辑则都设置成不显示X
            if (otherImageList.size() == maxImageCount) {
                for (int i = 0; i < otherInfoLayout.getChildCount(); i++) {
                    ((AuthImageItem) otherInfoLayout.getChildAt(i)).setModel(false);
                }
            } else {
                for (int i = 0; i < otherInfoLayout.getChildCount() - 1; i++) {
                    ((AuthImageItem) otherInfoLayout.getChildAt(i)).setModel(false);
                }
            }

        }


    }

    /**
     * Builds one image tile. The url is captured once, so only tiles created with an empty url act
     * as upload buttons.
     */
    public void addOtherImage(final String url) {
        final AuthImageItem imageItem = AuthImageItem.build(getActivity());

        if (!TextUtils.isEmpty(url)) {
            imageItem.setImage(url);
        }

        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles showing images, or any tile in read-only mode, ignore clicks.
                if (isEditable)//可编辑状态下才有作用
                {
                    //空的上传项才弹出选择框
                    if (TextUtils.isEmpty(url)) {
                        showPop(v);
                    }
                }
            }
        });

        imageItem.setDeleteListener(new AuthImageItem.DeleteListener() {//AuthImageItem里面的删除操作的监听器

            @Override
            public void deleteListener(String url) {

                // Example: list [a,b,c], map {0:A,1:B,2:C}, deleting b gives index 1. The loop
                // copies C into key 1, key 2 is removed, and the list becomes [a,c] with map
                // {0:A,1:C}, keeping all three structures aligned.
                if (otherImageList.contains(url)) {
                    // The map entries are shifted down while the URL is still in the list, because
                    // indexOf() needs it there.
                    int index = otherImageList.indexOf(url);
                    for (int i = index; i < otherImageList.size() - 1; i++)
                        uploadedOtherImageMap.put(i, uploadedOtherImageMap.get(i + 1));
                    uploadedOtherImageMap.remove(otherImageList.size() - 1);
                    otherInfoLayout.removeView(imageItem);
                    otherImageList.remove(url);

                    // If the list was full before the delete, there was no empty slot; one is
                    // added so the user can pick again.
                    if (otherImageList.size() == maxImageCount - 1)//删除前已满，补上一个空的上传项
                        addOtherImage("");
                }
            }
        });

        imageItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {


            @Override
            public void sendAgainListener(String url) {

                // Retries an upload at the image's current list index, which is also its child and
                // map index.
                if (otherImageList.contains(url))
                    uploadFile(url, otherImageList.indexOf(url));
            }
        });
        imageItem.setHintText("点击上传");
        otherInfoLayout.addView(imageItem);
    }

    /**
     * 弹出拍照/相册选择框
     *
     * @param v
     */
    public void showPop(View v) {
        // The popup is built once and reused. backgroundAlpha is set to 0.5 on each show and back
        // to 1 by the dismiss listener.
        if (photoPop == null) {
            photoPop = new PopupWindow(PublishThemePop.builder(getActivity()),
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            backgroundAlpha(0.5f);
            photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            // 需要设置一下此参数，点击外边可消失
            ColorDrawable dw = new ColorDrawable(0);
            // The transparent background, together with setFocusable, lets a touch outside close
            // the popup.
            photoPop.setBackgroundDrawable(dw);
            photoPop.setFocusable(true);
            photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);

            photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);

        } else {
            backgroundAlpha(0.5f);
            photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Otto callback from the photo popup. Type 1 opens the camera with request 111, type 2 opens
     * the album with request 110 limited to one image, and any other type closes the popup.
     */
    @Subscribe
    public void popEvent(PublishThemePop.PopOprateEvent event) {
        if (event.type == 1) {// 拍照
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, 111);
        } else if (event.type == 2) {// 从相册获取
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", 0);
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, 110);
        } else {
            if (photoPop != null && photoPop.isShowing())
                photoPop.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is closed first so the dimming is undone whatever the result.
        if (photoPop != null && photoPop.isShowing())
            photoPop.dismiss();

        // The album result must carry result code 110 as well; the camera branch below only checks
        // request code and data.
        if (requestCode == 110 && resultCode == 110) {
            if (data != null) {
                final List<String> urlList = data.getStringArrayListExtra("pathList");
                if (urlList == null || urlList.size() == 0) {
                    return;
                }
                //压缩图像
                currentOtherImage = BitmapUtil.getFileByName(getActivity(), urlList.get(0), 70);
                //取到之前add的图片  待上传集合大小的位置,  如果集合是两个，所以取到的就是第三个添加的图片
                AuthImageItem authImageItem = (AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size());
                // The target is child otherImageList.size(), the trailing empty slot. Example:
                // with two images, children 0 and 1 are images and child 2 is the slot that
                // receives the new one.
                authImageItem.setImage(currentOtherImage, true);
                authImageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(urlList.get(0))) {
                        }
                    }
                });

                if (isEditable)
                    ((AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size())).setModel(true);

                // The path is appended before the upload so its index is size-1, matching the tile
                // that was just filled.
                otherImageList.add(currentOtherImage);
                uploadFile(currentOtherImage, otherImageList.size() - 1);

                if (otherImageList.size() < maxImageCount)
                    addOtherImage("");//在未满的时候再加上

            }
        }

        // Camera result: same steps as the album branch, taking a single path from the "url"
        // extra.
        if (requestCode == 111 && data != null) {

            String url = data.getStringExtra("url");
            //压缩图像
            currentOtherImage = BitmapUtil.getFileByName(getActivity(), url, 70);

            //用于显示
            ((AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size())).setImage(currentOtherImage, true);
            if (isEditable)
                ((AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size())).setModel(true);
            otherImageList.add(currentOtherImage);
            //上传
            uploadFile(currentOtherImage, otherImageList.size() - 1);

            if (otherImageList.size() < maxImageCount)
                addOtherImage("");
        }

    }


    /**
     * Runs on an AndroidAnnotations background thread; a missing file is silently ignored. index
     * is fixed at call time and used for both the map key and the child tile.
     */
    @Background
    public void uploadFile(String filePath, final int index) {
        File file = new File(filePath);
        if (file.exists()) {
            FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);

            fileUpload.upload(getActivity(), file, false, new FileUpload.FileUploadListener() {
                @Override
                public void success(String url) {
                    if (url != null) {
                        // A non-null address marks the image as uploaded so submit includes it;
                        // the child-count check avoids reaching past the row if tiles were removed
                        // meanwhile.
                        uploadedOtherImageMap.put(index, url);
                        if (otherInfoLayout.getChildCount() > index)//防止集合越界
                            ((AuthImageItem) otherInfoLayout.getChildAt(index)).uploadFinish();
                    } else {
                        if (otherInfoLayout.getChildCount() > index)
                            ((AuthImageItem) otherInfoLayout.getChildAt(index)).uploadFail();
                        toastInfo("上传图片异常！");
                    }
                }
            });
        }
    }

    @Click(R.id.lay_stock_info)
    public void viewOrderDetail() {
        // Opens the linked delivery order only when the order number is known.
        if (!TextUtils.isEmpty(orderNum)) {
            Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", orderNum);
            intent.putExtra("isOrderBelongs2Admin", false);

            startActivity(intent);

        }
    }


    @Click(R.id.btn_apply_auth)
    public void submit() {
        StringBuffer otherImages = new StringBuffer();
        // Reads keys 0 to size-1 in order. An image whose upload is unfinished has no entry, so
        // get returns null and it is skipped.
        for (int i = 0; i < uploadedOtherImageMap.size(); i++)  //拼接所有回显或上传成功的图片地址
        {
            if (!TextUtils.isEmpty(uploadedOtherImageMap.get(i)))
                otherImages.append(uploadedOtherImageMap.get(i) + ",");
        }
        String otherImage = otherImages.toString();
        if (!TextUtils.isEmpty(otherImage)) {
            // Example: {0:A,1:B} builds "A,B,", and stripping the final comma leaves "A,B".
            if (otherImage.lastIndexOf(",") == (otherImage.length() - 1)) {
                otherImage = otherImage.substring(0, otherImage.length() - 1);
            }
        }

        // With no uploaded address the request is not sent; otherwise the toast shows before the
        // reply, and the success handler shows it again.
        if (TextUtils.isEmpty(otherImage))
            toastInfo("请上传补充资料");
        else {
            toastInfo("已提交");
            requestUpdateRequest(applyId, orderNum, otherImage);
        }
    }


    ////////////////////////////////////////////////////请求部分/////////////////////////////////////////////////

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }

        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }



    /*  提交补充资料 */
    private void requestUpdateRequest(final String applyId, final String orderNum, final String url) {
        // The dialog stays up until either the success or the error listener dismisses it.
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

        String financeUrl = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, financeUrl,
                RequestOkListener(url), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form carries the method name "taxbill.update", version "1.0" and the app
                // code, followed by the order fields and the current session.
                Map<String, String> map = getSysParams("taxbill.update", "1.0", HttpTool.APP_CODE);
                map.put("applyId", applyId);
                map.put("orderNum", orderNum);
                map.put("url", url);
                map.put("session", TaxBillOrdersAddDetailFrg.this.getUserInfo().sessionID);
                // sign is called after every parameter is put, so whatever it computes sees them
                // all.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        // Tagging with the fragment lets queued requests be found by this instance.
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener(final String url) {
        return new StringRequest.MyListener<String>() {


            @Override
            public void onResponse(String response, Request<String> request) {
                dismissLoadingDialog();
                try {
                    Gson g = new Gson();
                    RopResult result = g.fromJson(response, RopResult.class);
                    // On success the screen switches to the submitted state 5 and turns read-only,
                    // and the submit bar is hidden.
                    if (result.isSuccess()) {

                        toastInfo("已提交");
                        hintLayout.setVisibility(View.VISIBLE);
                        stateImage.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
                        stateContentText.setText("已提交审核，预计审核时间24小时");

                        isEditable = false;
                        setEditable(isEditable);

                        buttomLayout.setVisibility(View.GONE);

                        // Removes the trailing empty slot only if one exists. Example: two images
                        // plus the slot is 3 children, which is more than 2, so the last is
                        // removed; four images give 4 children, which is not more than 4, so
                        // nothing is removed.
                        if (otherInfoLayout.getChildCount() > 1) {
                            if (otherInfoLayout.getChildCount() > otherImageList.size()) //防止重复删除
                                otherInfoLayout.removeViewAt(otherInfoLayout.getChildCount() - 1);

                        }

                        taxOrder.setState(5);
                        taxOrder.setCompanyExtraUrl(url);

                        // The updated order, now state 5 with the new comma list, is posted with
                        // its row position so the listing can refresh that entry.
                        getBus().post(new TaxSubmitSuccessEvent(position, taxOrder));

                    } else if (result.isValidateSession()) {
                        SessionHelper sessionHelper = SessionHelper.init(getActivity());
                        // On a session-validation result, SessionHelper receives the failed
                        // request; on other failures, a message is shown only when the result asks
                        // for one. A malformed reply is only logged.
                        sessionHelper.updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // Development builds show the raw Volley error, and others show a generic network
                // message.
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");

            }
        };
    }

    /**
     * Bus payload for a successful submit: the row position from the launching intent and the
     * updated order.
     */
    public static class TaxSubmitSuccessEvent {
        int position;
        TaxOrder taxOrder;

        public TaxSubmitSuccessEvent(int position, TaxOrder taxOrder) {
            this.position = position;
            this.taxOrder = taxOrder;
        }
    }

}
