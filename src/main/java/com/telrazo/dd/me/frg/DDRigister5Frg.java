/*
 * Runs the final company-registration step: it collects a company name, a contact name, a logo
 * image and a device location, then submits them to the server. The next-button handler validates
 * the inputs and then starts a chain that hops threads. The image is compressed on a background
 * thread, the chain posts back to the main thread, the file is uploaded on a background thread
 * again, and its returned URL feeds a signed Volley POST. The location comes from a cached value
 * or, if none exists, from a local broadcast after this fragment starts the location service. A
 * successful response stores the credentials, starts two services, clears a local driver table and
 * restarts at the login screen.
 */
package com.telrazo.dd.me.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.dd.main.activity.AgreementActivity;
import com.telrazo.dd.main.activity.DDTakePhotoActivity;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDaoSession_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.dd.util.PrefUtil;
import com.telrazo.net.FileUpload;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ImageGridActivity;
import com.telrazo.ixlebex.main.activity.LoginActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.CheckLinkManService;
import com.telrazo.ixlebex.sevice.GetTuijianService;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.GetLocation;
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

@EFragment(R.layout.dd_frg_register5)
public class DDRigister5Frg extends BaseFragment {
    /**
     * The company-name field; afterView focuses it and raises the soft keyboard on it.
     */
    @ViewById(R.id.groupName) EditText groupNameEdit;
    @ViewById(R.id.relationNameEdit) EditText nameEdit;
    @ViewById(R.id.logo) ImageView logoImage;
    /**
     * These are copied from the arguments in afterView and sent later as the account and password
     * in the register request.
     */
    String phone, testNum, pwd;
    int userType;
    /**
     * Stays null until a cached location is parsed or a broadcast arrives, and finish refuses to
     * submit while it is null.
     */
    MyAmapLocation myLocation;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    /**
     * One loading dialog is shared by the whole chain: finish shows it, and every upload failure
     * path or response handler dismisses it.
     */
    LoadingDialog dialog;
    /**
     * Local path of the chosen logo, set in onActivityResult; finish requires it to be non-empty
     * before anything is uploaded.
     */
    String logoUrl;
    File zipFile;
    String zipFilePath;
    /**
     * Captured in finish and read again in the upload success callback, so they hold the values
     * from the most recent tap of next.
     */
    String cmyName, name;

    /**
     * The factory builds the generated underscore subclass so the annotated views and click
     * bindings get wired in, and the bundle keys must match the ones afterView reads.
     */
    public static DDRigister5Frg build(String phone, String testNum, int userType, String pwd){
        DDRigister5Frg frg = new DDRigister5Frg_();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("testNum", testNum);
        bundle.putInt("userType", userType);
        bundle.putString("pwd", pwd);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView(){
        getLocation();
        groupNameEdit.setFocusable(true);
        groupNameEdit.setFocusableInTouchMode(true);
        groupNameEdit.requestFocus();
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("注册中...");
        // The keyboard request is delayed 200 ms so it runs after the view is attached; showing it
        // immediately may not open the keyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)groupNameEdit.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(groupNameEdit, 0);
            }
        }, 200);

        phone = getArguments().getString("phone");
        testNum = getArguments().getString("testNum");
        userType = getArguments().getInt("userType");
        pwd = getArguments().getString("pwd");

        // The timestamp makes each path unique per fragment instance, for example a file named
        // after the current millisecond count.
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);
    }

    @Click(R.id.logo)
    public void uploadLogo(){
        List<String> list = new ArrayList<String>();
        list.add("从相册中选择");
        list.add("拍照");
        final ListDialog dialog = new ListDialog(getActivity(), R.style.ListDialog);
        dialog.setTitle("修改头像");
        // Both choices use request code 112, so onActivityResult handles the gallery and the
        // camera results the same way.
        dialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
            @Override
            public void onItemClick(int pos, DialogInterface dlg) {
                if (pos == 0){
                    Intent intent=ImageGridActivity.intentBuilder(getActivity());
                    intent.putExtra("isUpload", false);
                    intent.putExtra("isFixed", false);
                    // Only the gallery path asks for cropping; the camera intent passes just
                    // isUpload.
                    intent.putExtra("isNeedTailor", true);
                    startActivityForResult(intent, 112);
                }else{
                    Intent intent = DDTakePhotoActivity.intentBuilder(getActivity());
                    intent.putExtra("isUpload", false);
                    startActivityForResult(intent, 112);
                }
                dlg.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so any non-null data with code 112 is treated as a
        // selection, and the url extra must name an existing file.
        if (requestCode == 112 && data != null) {
            logoUrl = data.getStringExtra("url");
            File file = new File(logoUrl);
            if (file.exists()){
                logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image is loaded at 70 dp square to match the logo view and is center-cropped
                // to fill it.
                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), logoUrl, logoImage, DimenTool.dip2px(getActivity(), 70), DimenTool.dip2px(getActivity(), 70));
            }else{
                toastInfo("图片选择失败");
            }
        }
    }

    @Click(R.id.next)
    public void finish(){
        cmyName = groupNameEdit.getText().toString().trim();
        name = nameEdit.getText().toString().trim();

        // The checks run in order and only the first failure is toasted; for example, an
        // eight-character contact name stops at the length check of 7 before the location is
        // tested.
        if (cmyName.equals("")) {
            toastInfo("公司名称不能为空");
        } else if (cmyName.length() > 30) {
            toastInfo("公司名称长度不能超过30个字!");
        } else if (name.equals("")) {
            toastInfo("联系人姓名不能为空");
        } else if (name.length() > 7) {
            toastInfo("联系人姓名长度不能超过7位");
        } else if (myLocation == null){
            toastInfo("正在定位请稍后重试！");
        } else if (!TextUtils.isEmpty(logoUrl)) {
            dialog.show();
            proessImage(logoUrl);
        } else {
            toastInfo("请先选择头像");
        }
    }

    @Background
    public void proessImage(String url){
        // This runs off the main thread because BitmapUtil processes the image file, and the
        // result is a new path that may be empty.
        final String newpath = BitmapUtil.getAuthFile(getActivity(), url, 60);
        // The chain is posted back to the main thread here, and uploadCmyLogo then re-enters a
        // background method through uploadFile.
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            public void run(){
                uploadCmyLogo(newpath);
            };
        });
    }

    public void uploadCmyLogo(String filePath){
        uploadFile(filePath, phone);
    }

    @Background
    public void uploadFile(String filePath, String phone){
        // An empty path or a missing file ends the chain silently apart from closing the dialog.
        if (!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if (file.exists()){
                FileUpload fileUpload = new FileUpload(phone, "jpg", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
                fileUpload.upload(getActivity(), file, false, new FileUpload.FileUploadListener2() {
                    @Override
                    public void success(String url) {
                        if (url != null){
                            String imageUrl = url;
                            // Commas are stripped from the returned URL before it is sent as
                            // companyLogo; for example, "a,b.jpg" becomes "ab.jpg".
                            imageUrl = imageUrl.replace(",", "");
                            registerCompany(cmyName, name, imageUrl);
                        }else{
                            dismissLoading();
                            toastInfo("上传图片异常！");
                        }
                    }

                    @Override
                    public void progress(int value) {

                    }

                    @Override
                    public void fail(String message) {
                        dismissLoading();
                        toastInfo(message);
                    }
                });
            } else {
                dismissLoading();
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * Posting to the main looper lets this be called from the background upload thread or from
     * upload callbacks without touching the dialog off the UI thread.
     */
    private void dismissLoading(){
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            public void run(){
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    public void registerCompany(final String cmpanyName, final String companyLinkMan, final String companyLogo){
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.URLS3;
        // getParams is evaluated by Volley when the request is sent, so it reads phone, pwd and
        // myLocation at send time rather than at construction time.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RegisterData condition = new RegisterData();
                condition.account = phone;
                condition.password = pwd;
                condition.deviceNum = ((MyApp)getActivity().getApplication()).getDeviceCode();
                // The stored coordinates are scaled by 10e-7, which is one millionth; for example,
                // 39908000 becomes 39.908.
                condition.lat = myLocation.latitude * 10e-7;
                condition.lon = myLocation.longitude * 10e-7;
                condition.companyLinkMan = companyLinkMan;
                condition.companyLogo = companyLogo;
                condition.deviceType = 4;
                condition.companyName = cmpanyName;

                // System parameters for the method name, version and app code form the base map,
                // the condition fields are merged over it, and signing runs last so it sees the
                // complete map.
                Map<String, String> map = getSysParams("account.company.register", "1.0", HttpTool.APP_CODE);
                Map<String, String> conditionMap = condition.getValueMap(condition);
                map.putAll(conditionMap);
                sign(map, HttpTool.APP_SECRET);

                return map;
            }
        };
        // A 10 second timeout with zero retries means a POST that times out is never resent, and
        // the error listener fires once.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                0, 1.0f));
        // Tagging with the fragment lets requests be cancelled by this tag through the queue.
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListener2(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both listeners return early when isNull() is true, which happens before the
                // dialog or any toast is touched.
                if (isNull()){
                    return;
                }
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

                // Development builds show the raw Volley error with the class name, while other
                // builds show a generic network message.
                if (MyApp.isDevelop){
                    toastInfo(getClass().getName() + error.toString());
                }else {
                    toastInfo("网络状态不佳请稍后重试");
                }

            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()){
                    return;
                }

                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

                try {
                    Gson gson = new Gson();
                    UserInfo result = gson.fromJson(response, UserInfo.class);
                    // Only a successful result continues; on failure the server message is toasted
                    // only when needToast allows it.
                    if (result.isSuccess()){
                        UserInfo info = new UserInfo();
                        info.account = phone;
                        info.pwd = pwd;
                        info.sessionID = result.sessionID;
                        info.userCode = result.userCode;
                        info.userName = result.userName;
                        info.userNick = result.userNick;
                        info.userType = result.userType;
                        info.userMobile = result.userMobile;

                        // The account and password are saved under the USERINFO1 preference file
                        // so the login screen that opens next can use them.
                        PrefUtil.putString(getBaseActivity(), "USERINFO1","account", phone);
                        PrefUtil.putString(getBaseActivity(), "USERINFO1","pwd", pwd);

                        Intent intent = new Intent(getActivity(), CheckLinkManService.class);
                        // The must extra is passed as true to the link-man check service.
                        intent.putExtra("must", true);
                        getActivity().startService(intent);

                        getActivity().startService(new Intent(getActivity(), GetTuijianService.class));

                        DDSpellDaoSession_V2 daoSession = DDSpellDriverDBHelper_V2.getDaoSession(getActivity());
                        DDBigDriverDao_V2 driverDao = daoSession.getDDBigDriverDao();
                        // Every row in the driver table is deleted so data from any earlier
                        // account does not carry over after registration.
                        driverDao.deleteAll();

                        Intent intent1 = LoginActivity.intentBuilder(getActivity());
                        intent1.putExtra("isHintIdentify", true);
                        startActivity(intent1);

                        // The login activity is started before finishAll closes the activity
                        // stack, leaving it as the screen that remains.
                        BaseActivity.finishAll();
                    }else{
                        if (result.needToast()){
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    dialog.dismiss();
                    toastInfo("注册失败，请稍后重试");
                    e.printStackTrace();
                }

            }
        };
    }

    public void getLocation(){
        GetLocation location = new GetLocation(getActivity());
        // A non-null string is a cached location in JSON and is used directly, with no service
        // started and no receiver registered.
        String locationJson = location.getLocation();
        if(locationJson == null){
            Intent intent = new Intent(getActivity(), LocationService.class);
            getActivity().startService(intent);
            startLocation();
        }else{
            myLocation = new Gson().fromJson(locationJson, MyAmapLocation.class);
        }
    }

    /**
     * 创建并开启定位接收器
     */
    private void startLocation(){
        // The null guard keeps a single receiver registration even if this method is reached more
        // than once.
        if(localBroadcastManager == null && locationReceiver == null){
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
            //创建定位接收器,当定位服务接收到位置广播后来截取
            locationReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    //等activity创建了，再操作ui,在任务到达时getActivity()可能为null
                    if(getActivity() == null && intent != null){
                        return;
                    }

                    Gson gson = new Gson();
                    String locationString = intent.getStringExtra("location");
                    // The latest broadcast overwrites myLocation, and the service is then stopped,
                    // so one fix ends the location request.
                    myLocation = gson.fromJson(locationString, MyAmapLocation.class);
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only when startLocation actually created it, that is, when
        // no cached location existed.
        if(localBroadcastManager != null && locationReceiver != null){
            localBroadcastManager.unregisterReceiver(locationReceiver);
        }
        super.onDestroy();
    }

    @Click(R.id.agreementButton)
    public void agreement(){
        // Both agreement buttons open the same activity and differ only in the url and title
        // extras.
        Intent intent = AgreementActivity.intentBuilder(getActivity());
        intent.putExtra("url", "http://portal.example/server2/app/resources/html/serve.html");
        intent.putExtra("title", "司机宝服务协议");
        startActivity(intent);
    }

    @Click(R.id.walletAgreementButton)
    public void walletAgreement(){
        Intent intent = AgreementActivity.intentBuilder(getActivity());
        intent.putExtra("url", "http://portal.example/server2/app/resources/html/walletServe.html");
        intent.putExtra("title", "电子钱包服务协议");
        startActivity(intent);
    }

    /**
     * Filled only inside getParams, then turned into a string map by getValueMap and merged into
     * the signed request parameters.
     */
    public class RegisterData extends BaseRequestCondition{
        public String account;
        public String companyName;
        public String companyLinkMan;
        /**
         * It is declared as a byte, and the constant 4 set in getParams fits in that range.
         */
        public byte deviceType;
        public String password;
        /**
         * Both coordinates carry the degree values after the one-millionth scaling done in
         * getParams.
         */
        public double lon;
        public double lat;
        public String deviceNum;
        public String companyLogo;
    }
}
