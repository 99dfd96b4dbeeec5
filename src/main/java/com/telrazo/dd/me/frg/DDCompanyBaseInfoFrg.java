/*
 * Shows a company's base information from the company stored in UserDB: logo, contact name,
 * contact phone, company name, certification status and comment grade. Taps on these rows open
 * editing, certification, photo or comment screens. afterView loads the stored company, writeData
 * fills the views, and queryGrade fetches a fresh grade from the server to replace the stored one.
 * On every resume, checkTip reads the unread-comment flag on a background thread and updateDate
 * refreshes the phone label. Edits started for result return through onActivityResult, which
 * updates labels in place and posts a DDCompanyIntroductionFrg.RefreshEvent on the bus after 500
 * ms. The fields company, logo, linkMan, phone and tip carry state from these loaders to the click
 * handlers.
 */
package com.telrazo.dd.me.frg;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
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
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.dd.main.activity.DDGroupAuthNewActivity;
import com.telrazo.dd.main.activity.DDMobileActivity;
import com.telrazo.dd.main.activity.DDRealNameAuthActivity;
import com.telrazo.dd.main.activity.DDReviseCompanyNameActivity;
import com.telrazo.dd.main.activity.DDReviseRelationPeopleActivity;
import com.telrazo.dd.sevice.CheckLogPwdService;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.NewCommentMessageDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.main.activity.GroupLookCommentActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_company_base_info)
public class DDCompanyBaseInfoFrg extends BaseFragment {
    @ViewById(R.id.tipImg)
    View tipImg;
    @ViewById(R.id.auth)
    ImageView authImage;
    @ViewById(R.id.logo)
    RoundedImageView logoImageView;
    @ViewById(R.id.relativeName)
    TextView nameText;
    @ViewById(R.id.relativePhone)
    TextView phoneText;
    @ViewById(R.id.authStatus)
    TextView authStatusText;
    UserInfo userInfo;
    @ViewById(R.id.comNameTV)
    TextView comNameTV;
    @ViewById(R.id.ratingView)
    CustomizeRatingView ratingView;
    @ViewById(R.id.RelativePhoneLayout)
    RelativeLayout RelativePhoneLayout;

    @ViewById(R.id.RelativeLayout)
    RelativeLayout RelativeLayout;
    /**
     * Last company passed to writeData; null when UserDB had none, in which case most click
     * handlers do nothing.
     */
    DDCompany company;
    /**
     * Logo path kept from writeData; the logo click opens the viewer only when it is non-empty.
     */
    String logo;
    /**
     * Phone shown in the view, refreshed from the user info in updateDate and passed to
     * DDMobileActivity.
     */
    String phone;
    /**
     * Contact name shown in the view; it is also replaced when the contact editor returns a value.
     */
    String linkMan;
    @ViewById(R.id.comNameRL)
    RelativeLayout comNameRL;
    @ViewById(R.id.rightArrow2)
    ImageView rightArrow2;
    @ViewById(R.id.rightArrow3)
    ImageView rightArrow3;
    @ViewById(R.id.rightArrow4)
    ImageView authArrowImage;
    @ViewById(R.id.rightArrow13)
    ImageView rightArrow13;
    /**
     * Loading dialog built in afterView; checkLogPwdEvent and onDestroy dismiss it.
     */
    LoadingDialog dialog;
    /**
     * Unread-comment flag written by checkTip on a background thread and read on the main thread
     * by level() and the posted Runnable.
     */
    boolean tip;

    public static DDCompanyBaseInfoFrg build() {
        return new DDCompanyBaseInfoFrg_();
    }

    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("数据加载中...");
        // With no stored company nothing is written, no grade is queried, and the views keep their
        // layout defaults.
        company = UserDB.getDDcompany(getActivity());
        if (company != null) {
            writeData(company);
            if (company.group != null) {
                queryGrade(company.group.groupCode);
            }
        }
        // A placeholder only: onResume runs after the views are created and updateDate replaces it
        // with the user's mobile number.
        phoneText.setText("暂无联系电话");
    }

    /**
     * 企业名称修改
     */
    @Click(R.id.comNameRL)
    public void changeComName() {
        // The numeric string is an analytics event ID; the same call pattern opens every click
        // handler here.
        MobclickAgent.onEventValue(getActivity(), "060103", null, 1);
        if (company == null || company.certifyData == null) {
            return;
        }
        int certifyState = company.certifyData.certifyState;
        // Only certification states 0, 1 and 3 allow renaming; any other state ignores the tap.
        if (certifyState == 0 || certifyState == 1 || certifyState == 3) {
            Intent intent = DDReviseCompanyNameActivity.intentBuilder(getActivity());
            intent.putExtra("tag", DDReviseCompanyNameActivity.TAG);
            intent.putExtra("content", company.cmpny.companyName);
            // Request code 119 is shared with the contact editor; onActivityResult tells the two
            // apart by the returned "tag" extra.
            startActivityForResult(intent, 119);
        }
    }

    public void writeData(DDCompany company) {
        // A null company or a null cmpny leaves every view and field unchanged.
        if (company != null && company.cmpny != null) {
            this.company = company;
            DDCompanyInfo cmpny = company.cmpny;
            this.logo = cmpny.logo;
            if (logo != null && !logo.equals("")) {
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(logoImageView, R.drawable.dispatch_logo, R.drawable.image_fail);
                // Loads the logo through Volley's ImageLoader at 60 dp square, showing
                // dispatch_logo while it loads and image_fail on error.
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), logo), imageListener, DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
            } else {
                logoImageView.setImageResource(R.drawable.dispatch_logo);
            }
            this.linkMan = cmpny.linkMan;
            if (linkMan != null && !linkMan.equals("")) {
                nameText.setText(linkMan);
            } else {
                nameText.setText("暂无联系人");
            }
            final String comName = cmpny.companyName;
            if (comName != null && !comName.equals("")) {
                comNameTV.setText(comName);
            } else {
                comNameTV.setText("");
            }
            if (company.certifyData != null) {
                final int certifyState = company.certifyData.certifyState;
                // Resets the colour first, so an orange or red set by an earlier writeData call
                // does not carry over to another status.
                authStatusText.setTextColor(getResources().getColor(R.color.gray_one));
                // State 4 is certified; within it, updateState 2 shows "updating" in orange and 3
                // shows "update rejected" in red, each with its own badge. Any other updateState
                // shows "certified".
                if (certifyState == 4) {
                    authImage.setVisibility(View.VISIBLE);
                    authImage.setImageResource(R.drawable.icon_company_renzheng);
                    if (company.certifyData.updateState == 2) {
                        authStatusText.setTextColor(Color.parseColor("#ff9900"));
                        authImage.setImageResource(R.drawable.ico_qiyerenzheng_shenghe);
                        authStatusText.setText("更新中");
                    } else if (company.certifyData.updateState == 3) {
                        authStatusText.setTextColor(Color.parseColor("#f35856"));
                        authImage.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
                        authStatusText.setText("更新未通过");
                    } else {
                        authStatusText.setText("已认证");
                    }
                } else if (certifyState == 3 || certifyState == 5 || certifyState == 7) {
                    authImage.setVisibility(View.GONE);
                    authStatusText.setText("审核未通过");
                } else if (certifyState == 2 || certifyState == 6) {
                    authImage.setVisibility(View.GONE);
                    authStatusText.setText("审核中");
                } else if (certifyState == 8) {
                    authImage.setVisibility(View.GONE);
                    authStatusText.setText("已取消");
                } else {
                    authImage.setVisibility(View.GONE);
                    authStatusText.setText("未认证");
                }
            } else {
                authImage.setVisibility(View.GONE);
                authStatusText.setText("未认证");
            }
            // Only USERTYPE_DDGROUP users get the edit arrows and enabled rows; every other user
            // type gets hidden arrows and disabled rows. The group branch leaves authArrowImage as
            // laid out.
            if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
                rightArrow3.setVisibility(View.VISIBLE);
                rightArrow2.setVisibility(View.VISIBLE);
                rightArrow13.setVisibility(View.VISIBLE);
                comNameRL.setEnabled(true);
                RelativeLayout.setEnabled(true);
                RelativePhoneLayout.setEnabled(true);
            } else if (getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {
                rightArrow3.setVisibility(View.INVISIBLE);
                rightArrow2.setVisibility(View.INVISIBLE);
                rightArrow13.setVisibility(View.INVISIBLE);
                authArrowImage.setVisibility(View.INVISIBLE);
                comNameRL.setEnabled(false);
                RelativeLayout.setEnabled(false);
                RelativePhoneLayout.setEnabled(false);
            } else {
                rightArrow3.setVisibility(View.INVISIBLE);
                rightArrow2.setVisibility(View.INVISIBLE);
                rightArrow13.setVisibility(View.INVISIBLE);
                authArrowImage.setVisibility(View.INVISIBLE);
                comNameRL.setEnabled(false);
                RelativeLayout.setEnabled(false);
                RelativePhoneLayout.setEnabled(false);
            }
            // The stored grade is drawn here; the queryGrade response later overwrites it with the
            // server's value.
            final Grade grade = company.commentGrade;
            if (grade != null) {
                ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 15));
                ratingView.setIndex(grade.grade);
            }
        }
    }

    @Click(R.id.logo)
    public void logo() {
        MobclickAgent.onEventValue(getActivity(), "060102", null, 1);
        if (logo != null && !logo.equals("")) {
            // The viewer takes a list of images; this passes a one-item list with the remote logo
            // and opens it at index 0.
            List<ImageBean> elements = new ArrayList<>();
            ImageBean url = new ImageBean();
            url.isLocal = false;
            url.url = logo;
            elements.add(url);
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) elements);
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    @Click(R.id.levelRL)
    public void level() {
        MobclickAgent.onEventValue(getActivity(), "060107", null, 1);
        // Opens the comments drivers left on this group. If checkTip found unread comments, it
        // also cancels notification 8198 and marks them read; tipImg itself is refreshed on the
        // next onResume.
        if (company != null && company.group != null) {
            Intent intent = GroupLookCommentActivity.intentBuilder(getActivity());
            intent.putExtra("targetCode", company.group.groupCode);
            intent.putExtra("commentType", Comment.DRIVER_TO_GROUP);
            intent.putExtra("isShowReply", true);
            startActivity(intent);
            if (tip) {
                NotificationManager nc = (NotificationManager) getActivity().getSystemService(Activity.NOTIFICATION_SERVICE);
                nc.cancel(8198);
                NewCommentMessageDB.read(getActivity(), getUserInfo().userCode);
            }
        }
    }

    @Background
    void checkTip() {
        // Runs on an AndroidAnnotations background thread; the view change is posted to the main
        // looper because views may only be touched on the UI thread.
        tip = NewCommentMessageDB.isTip(getActivity(), getUserInfo().userCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tip) {
                    tipImg.setVisibility(View.VISIBLE);
                } else {
                    tipImg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 修改联系人
     */
    @Click(R.id.RelativeLayout)
    public void reviseRelativePeople() {
        MobclickAgent.onEventValue(getActivity(), "060104", null, 1);
        // Needs certifyData to be present; the current contact name is passed as the starting
        // value.
        if (company != null && company.certifyData != null) {
            Intent intent = DDReviseRelationPeopleActivity.intentBuilder(getActivity());
            intent.putExtra("name", linkMan);
            startActivityForResult(intent, 119);
        }
    }

    /**
     * 修改联系电话
     */
    @Click(R.id.RelativePhoneLayout)
    public void reviseRelativePhone() {
        MobclickAgent.onEventValue(getActivity(), "060105", null, 1);
        Intent intent = DDMobileActivity.intentBuilder(getActivity());
        intent.putExtra("phone", phone);
        if (company != null && company.certifyData != null) {
            // The state extra is added only when certifyData exists; otherwise DDMobileActivity
            // gets only the phone.
            intent.putExtra("state", company.certifyData.certifyState);
        }
        // Stores the class name of DDCompanyDetailActivity in the app-wide MyApp.className before
        // leaving.
        MyApp.className = DDCompanyDetailActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
        // Started from the activity without a request code, so nothing comes back to
        // onActivityResult here; the phone label is refreshed by updateDate on resume.
        getBaseActivity().startActivity(intent);
    }

    /**
     * 企业认证
     */
    @Click(R.id.authRL)
    public void authentication() {
        MobclickAgent.onEventValue(getActivity(), "060101", null, 1);
        // USERTYPE_DDMEM users cannot open certification; the current certifyData, which may be
        // null, is passed along with the company code.
        if (getUserInfo().userType != UserInfo.USERTYPE_DDMEM && company != null && company.cmpny != null) {
            Intent intent = DDGroupAuthNewActivity.intentBuilder(getActivity());
            intent.putExtra("certifyData", (Parcelable) company.certifyData);
            intent.putExtra("companyCode", company.cmpny.companyCode);
            startActivityForResult(intent, 120);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode  代表有刷新请求
        if (requestCode == 119 && resultCode == 119 && data != null) {
            String tag = data.getStringExtra("tag");
            String content = data.getStringExtra("value");
            if (tag.equals(DDReviseRelationPeopleActivity.TAG)) {
                this.linkMan = content;
                nameText.setText(content);
            } else if (tag.equals(DDReviseCompanyNameActivity.TAG)) {
                comNameTV.setText(content);
            }
            // The bus event is posted 500 ms later on the main thread's handler, after the label
            // has already been updated locally.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new DDCompanyIntroductionFrg.RefreshEvent());
                }
            }, 500);
        }
        //  认证申请返回
        else if (requestCode == 120 && data != null) {
            // The certification screen triggers a refresh only when it returns isRefresh true.
            boolean isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBus().post(new DDCompanyIntroductionFrg.RefreshEvent());
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkTip();
        updateDate();
    }

    /**
     * 填充联系电话，resultcode 为 1 时通知刷新
     */
    private void updateDate() {
        // The extra is removed after reading, so one resultcode of 1 triggers a single refresh.
        // For example, the first onResume reads 1 and posts RefreshEvent; the next reads the
        // default 0 and posts nothing.
        int rescode = getBaseActivity().getIntent().getIntExtra("resultcode", 0);
        getBaseActivity().getIntent().removeExtra("resultcode");
        this.phone = getUserInfo().userMobile;
        phoneText.setText(getUserInfo().userMobile);
        if (rescode == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new DDCompanyIntroductionFrg.RefreshEvent());
                }
            }, 500);
        }
    }

    /**
     * Fetches the group's comment grade; holderCode is the group code from afterView. Unlike the
     * requests in this fragment's sibling screen, no loading dialog is shown.
     */
    public void queryGrade(final String holderCode) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest postRequest = new RopStringRequest(Request.Method.POST,
                url,
                QueryGradeSuccessListener(),
                QueryGradeErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                GradeCondition condition = new GradeCondition();
                condition.holdercode = holderCode;
                condition.session = getUserInfo().sessionID;
                Map<String, String> params = getSysParams("comment.grade.query", "1.0", HttpTool.APP_CODE);
                // The condition's fields, including holdercode and session, are merged into the
                // system params before sign sees the map.
                Map<String, String> map = condition.getValueMap(condition);
                params.putAll(map);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mQueue.add(postRequest);
    }

    private Response.ErrorListener QueryGradeErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    // In develop builds the prefix is the anonymous listener's class name,
                    // followed by the Volley error.
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> QueryGradeSuccessListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // The response is dropped entirely when isNull() returns true.
                if (!isNull()) {
                    Gson gson = new Gson();
                    try {
                        Grade result = gson.fromJson(response, Grade.class);
                        if (result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            if (result != null) {
                                ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 15));
                                ratingView.setIndex(result.grade);
                            }
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    } catch (JsonSyntaxException e) {
                        // A parse error is silent for the user outside develop builds.
                        e.printStackTrace();
                        if (MyApp.isDevelop) {
                            toastInfo("查询评价列表json解析错误");
                        }
                    }
                }
            }
        };
    }

    /**
     * 登录密码校验结果
     */
    @Subscribe
    public void checkLogPwdEvent(CheckLogPwdService.CheckEvent event) {
        // The password check result arrives on the Otto bus; the loading dialog is closed whatever
        // the outcome.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (event.isSuccess) {
            Intent intent = DDRealNameAuthActivity.intentBuilder(getActivity());
            if (company != null && company.cmpny != null) {
                // Only the contact name is passed, and only when a company with company info is stored.
                intent.putExtra("name", company.cmpny.linkMan);
            }
            startActivity(intent);
        } else {
            toastInfo(event.msg);
        }
    }

    /**
     * Inner class, so it holds a reference to this fragment; getValueMap turns its fields, plus
     * the inherited session, into request parameters.
     */
    public class GradeCondition extends BaseRequestCondition {
        public String holdercode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing, so it does not outlive the destroyed
        // fragment.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // The factory is used only when dialog is still null; normally the dialog built in
        // afterView is reused.
        if (dialog == null) {
            dialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        dialog.show();
    }

    private void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
