/*
 * Shows one driver's details and the actions allowed for the current relation with that driver.
 * afterView hides every action panel and posts a signed "driver.query" request for the intent's
 * user code. A successful response fills info, the base-info fragment and serviceIntent's extras,
 * picks a panel from memberstate, saves talk and driver records on a background thread and starts
 * a one-shot location fix. The agree, refuse and remove buttons reuse serviceIntent with different
 * oprateType values, and the Otto @Subscribe methods handle the replies. The location fix sets the
 * distance to the driver, either as a title locate button or as text in the fragment.
 */
package com.telrazo.dd.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.CalculateDistanceReal;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriverDetailInfo;
import com.telrazo.dd.bean.DriverDetailInfo;
import com.telrazo.dd.bean.DriverLocation;
import com.telrazo.dd.pub.frg.DDDriverBaseInfoFrg;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AMapDrawTouxiangPointActivity;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.push.db.TalkDao;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dd_activty_driver_detail)
@NoTitle
public class DDDriverDetailActivity extends BaseActivity{
    /**
     * Replaced by each parsed query response; receiveDDOperateDriver and recieveNewDirver return
     * early while it is still null.
     */
    private DDDriverDetailInfo info;
    @ViewById(R.id.buzaiqunLL)LinearLayout buzaiqunLL;
    @ViewById(R.id.zaiqunLL)LinearLayout zaiqunLL;
    @ViewById(R.id.shenqingzhongLL)LinearLayout shenqingzhongLL;
    @ViewById(R.id.yaoqingzhongLL)LinearLayout yaoqingzhongLL;
    @ViewById(R.id.chat)TextView chatText;
    @ViewById(R.id.tichu)TextView tiChuText;
    /**
     * One loading dialog shared by the query and the service operations; handlers reset its
     * message after dismissing so the next show starts from a known text.
     */
    private LoadingDialog dialog;
    private boolean isBook = false;
    private boolean isSearch = false;
    private String realyName;
    private int rel;
    private boolean isAround;
    /**
     * Created in afterView with type 3; the buttons add oprateType, and the query response adds
     * oldType, userCode and a DDBigDriver_V2 snapshot, so those three extras exist only after a
     * successful query.
     */
    private Intent serviceIntent;
    private boolean istalk;
    private String userCode;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;
    private LatLng myPoi;
    /**
     * Driver position from the query response; stays null when the response carries no location,
     * which blocks the distance calculation in setTitle.
     */
    private LatLng youPoi;
    private double distance;
    private DDDriverBaseInfoFrg baseInfoFrg;
    /**
     * Starts at -1 and is set from the query response; setTitle compares it with 2 to decide
     * whether the title gets the locate button.
     */
    private int memberState = -1;
    /**
     * Wraps the builder that AndroidAnnotations generates in DDDriverDetailActivity_; callers add
     * the usercode, istalk and isAround extras that afterView reads.
     */
    public static Intent intentBuilder(Context context) {  return new DDDriverDetailActivity_.IntentBuilder_(context).get();}
    @AfterViews
    public void afterView(){
        userCode=getIntent().getStringExtra("usercode");
        istalk=getIntent().getBooleanExtra("istalk",false);
        isAround=getIntent().getBooleanExtra("isAround",false);
        dialog=new LoadingDialog(getActivity());
        dialog.setMessage("操作中.....");
        //设置标题
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title,TitleFragment.build("司机详情",true));
        ft.commit();
        // All panels start hidden so no action is offered until controlBtn picks one from the
        // server's memberstate.
        buzaiqunLL.setVisibility(View.GONE);
        zaiqunLL.setVisibility(View.GONE);
        shenqingzhongLL.setVisibility(View.GONE);
        yaoqingzhongLL.setVisibility(View.GONE);
        chatText.setVisibility(View.GONE);
        // The query is asynchronous and Volley delivers its response on the main thread after this
        // method returns, so serviceIntent below already exists when the listener adds extras to
        // it.
        getDetail();
        serviceIntent=new Intent(this, DDOprateDriverService.class);
        serviceIntent.putExtra("type",3);
    }
    /**
     * When the screen was opened from a chat, finishing returns to it. Otherwise it reuses a
     * stored Talk keyed by (myCode, targetCode, DIRVER_TYPE) or stores a new one, then opens
     * DDTalkActivity and finishes. It does nothing before info has loaded.
     */
    @Click(R.id.chat)
    public void gotoTalk(){
        if(istalk){
            finish();
        }else{
            Talk t=null;
            if(info!=null){
                t= info.newTalk(getUserInfo().userCode);
            }
            if(t!=null){
                Talk talk= TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao().get(t.myCode,t.targetCode, Talk.DIRVER_TYPE);
                if(talk==null){
                    talk=t;
                    TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao().add(talk);
                }
                Intent intent=DDTalkActivity.intentBuilder(getActivity());
                intent.putExtra("talk", talk);
                startActivity(intent);
                finish();
            }
        }
    }
    //=======司机端详情=============
    @Click(R.id.agree)
    public void agree(){
        dialog.setMessage("操作中...");
        dialog.show();
        serviceIntent.putExtra("oprateType",5);
        startService(serviceIntent);//同意申请
    }
    @Click(R.id.refuse)
    public void refuse(){
        dialog.setMessage("操作中...");
        dialog.show();
        serviceIntent.putExtra("oprateType",6);
        startService(serviceIntent);//拒绝申请
    }
    @Click(R.id.yaoqing)
    public void yaoqing(){
        Intent intent= InviteSendMsgActivity.intentBuilder(getActivity());
        intent.putExtra("type",3);
        intent.putExtra("oprateType",7);
        intent.putExtra("oldType",info.memberstate);
        intent.putExtra("userCode",info.getDriver().userCode);
        intent.putExtra("DDSpellDriver",new DDBigDriver_V2(info));
        startActivityForResult(intent,119);
    }
    @Click(R.id.tichu)
    public void tichu(){
        TwoBtnDialog dialog=new TwoBtnDialog(getActivity());
        dialog.setTitle("是否移除");
        dialog.setMessage("真的要移除该司机吗?");
        dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // Qualified with the outer instance because both the local TwoBtnDialog and the
                // listener's parameter are named dialog and shadow the field.
                DDDriverDetailActivity.this.dialog.setMessage("正在移除...");
                DDDriverDetailActivity.this.dialog.show();
                serviceIntent.putExtra("oprateType",8);
                startService(serviceIntent);//移除司机
                dialog.dismiss();
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Request body for driver.query; getValueMap turns usercode and the inherited session into
     * form parameters.
     */
    public static class QueryDriverDetailCondition extends BaseRequestCondition{
        public String usercode;
    }
    /**
     * Shows the dialog only when it exists, then queues a POST to OTHER_URL. Parameters are built
     * lazily in getParams when Volley sends the request.
     */
    public void getDetail(){
        if(dialog != null) {
            dialog.setMessage("查询中...");
            dialog.show();
        }

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url= HttpTool.OTHER_URL;
        RopStringRequest request=new RopStringRequest(Request.Method.POST,url,RequestOkListener2(),RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                QueryDriverDetailCondition condition=new QueryDriverDetailCondition();
                condition.usercode=userCode;
                condition.session=getUserInfo().sessionID;
                // System parameters name the method "driver.query", version "1.0". sign runs last
                // because it covers the map as it stands, so a parameter added afterwards would be
                // left out of the signature.
                Map<String, String> map=getSysParams("driver.query", "1.0", HttpTool.APP_CODE);
                map.putAll(condition.getValueMap(condition));
                sign(map,HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        // 5000 ms first timeout, 3 retries, backoff 1.5. Volley adds timeout × 1.5 on each retry,
        // so attempts wait 5000, 12500, 31250 and 78125 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,3,1.5f));
        queue.add(request);

    }
    /**
     * Dismisses and resets the shared dialog. In develop builds the raw Volley error is shown;
     * otherwise a fixed message is.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                dialog.setMessage("操作中...");
                if(MyApp.isDevelop) {
                    toastInfo(error.toString());
                }else{
                    toastInfo("网络异常获取信息失败");
                }
            }
        };
    }
    public static class DriverDetailCondition extends BaseRequestCondition{ public String usercode;}
    /**
     * Ignores responses that arrive after the activity is destroyed. On a failed result it hands
     * the request to SessionHelper when the session is invalid, and otherwise shows the server's
     * error text.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>(
                ) {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(!isDestroyed()){
                    dialog.dismiss();
                    dialog.setMessage("操作中...");
                    try {
                        info = new Gson().fromJson(response, DDDriverDetailInfo.class);
                        if(info==null||info.isSuccess()){
                            if(info!=null){
                                if(info.getDriver()!=null&&!TextUtils.isEmpty(info.getDriver().userName)){
                                    getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("司机详情",true)).commit();
                                }
                                Intent intent=new Intent();
                                intent.putExtra("state", info.memberstate);
                                intent.putExtra("userCode",info.getDriver().getUserCode());
                                // Result code 119 carries the current state and userCode, so the
                                // caller gets them even if the user just backs out.
                                getActivity().setResult(119,intent);
                                // These extras are reused by every later agree, refuse or remove
                                // call.
                                serviceIntent.putExtra("oldType", info.memberstate);
                                serviceIntent.putExtra("userCode",info.getDriver().userCode);
                                serviceIntent.putExtra("DDSpellDriver", new DDBigDriver_V2(info));

                                FragmentManager fm=getSupportFragmentManager();
                                FragmentTransaction ft1=fm.beginTransaction();
                                baseInfoFrg=DDDriverBaseInfoFrg.build(info);
                                // The "base2" tag is how setTitle finds this fragment later to
                                // push the distance text.
                                ft1.replace(R.id.driverBaseInfo,baseInfoFrg,"base2");

                                DriverLocation location=info.location;
                                if(location != null) {
                                    youPoi = new LatLng(location.latitude,location.longitude);
                                }
                                ft1.commit();

                                // Posted to a later main-thread message instead of running inside
                                // this callback.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controlBtn(info.memberstate);
                                    }
                                });

                               // Kept for setTitle, which runs only later when a location
                               // broadcast arrives.
                               memberState=info.memberstate;

                                //开启定位
                                startService(new Intent(getActivity(), LocationService.class));
                                // startLocation registers its receiver once, so re-queries after a
                                // refresh do not stack receivers, though LocationService is
                                // started again each time.
                                startLocation();

                                // Called with a DDDriverDetailInfo, so the second overload below
                                // is the one chosen.
                                updateTalkAndBigDriverDB(getUserInfo().userCode,userCode,info.newTalk(getUserInfo().userCode),info);

                            }else {
                                toastInfo("查询司机信息失败");
                            }
                        }else{
                            if(info.isValidateSession()){
                                SessionHelper.init(getActivity()).updateSession(request);
                            }else{
                               toastInfo(info.getErrorMsg());
                            }

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        if(MyApp.isDevelop){
                            toastInfo("司机详情json解析失败");
                        }
                    }
                }
            }
        };
    }
    @Background
    public void updateTalkAndBigDriverDB(String userCode,String driverCode,Talk talkNew,DriverDetailInfo driverNew){
        TalkDao talkDao=TalkDBHelper.getDaoSession(getActivity()).getTalkDao();
        talkDao.updateDDTalk(userCode, driverCode, talkNew);
        DDBigDriverDao_V2 driverDao=DDSpellDriverDBHelper_V2.getDaoSession(getActivity()).getDDBigDriverDao();
        driverDao.updateDDDriver(userCode, driverCode, driverNew);
    }
    @Background
    public void updateTalkAndBigDriverDB(String userCode,String driverCode,Talk talkNew,DDDriverDetailInfo driverNew){
        TalkDao talkDao=TalkDBHelper.getDaoSession(getActivity()).getTalkDao();
        talkDao.updateDDTalk(userCode, driverCode, talkNew);
        DDBigDriverDao_V2 driverDao=DDSpellDriverDBHelper_V2.getDaoSession(getActivity()).getDDBigDriverDao();
        driverDao.updateDDDriver(userCode, driverCode, driverNew);
    }
    /**
     * Handles results posted by DDOprateDriverService. A success for oprateType 7 or 8 adds a
     * contact built from info (marked with a source for invites), then finishes with result 321
     * and the new relation.
     */
    @Subscribe
    public void receiveDDOperateDriver(DDOprateDriverService.DDOprateDriverEvent event){
        // Dismissed before any filtering, so an event for any driver closes the dialog.
        dialog.dismiss();
        if(this.info==null){
            return;
        }
       // Events for other drivers are ignored by comparing user codes.
       if(!event.userCode.equals(info.getDriver().userCode)){return;}
        if(event.isSuccess){
            if(event.oprateType==7){
                // needConfirm picks which of the two toasts is shown after an invite.
                if( info.getDriver().needConfirm) {
                    toastInfo("已发出邀请");
                }else{
                    toastInfo("已添加");
                }
                Contacts contacts= info.toNewDriver(getUserInfo().userCode);
                contacts.source="我的邀请";
                ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
            }else if(event.oprateType==8){
                toastInfo("移除成功");
                Contacts contacts= info.toNewDriver(getUserInfo().userCode);
                ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
            }else{
                toastInfo("操作成功");
            }

            Intent intent=new Intent();
            intent.putExtra("nowRel", event.relation);
            setResult(321, intent);
            getActivity().finish();
        }
        setResult(313);
    }
    /**
     * Three request/result pairs trigger a re-query: 121/120 (also returning isModifyCheZu with
     * 321 when data is present, or 110 otherwise), 110/110 only when isRefresh is set, and 119/119
     * after an invite.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==121&&resultCode==120){
            getDetail();
            if(data!=null){
                boolean istc=data.getBooleanExtra("isModifyCheZu",false);
                Intent intent=new Intent();
                intent.putExtra("isModifyCheZu", true);
                getActivity().setResult(321, intent);
            }else{
                setResult(110);
            }
        }else if (requestCode==110&&resultCode==110){
            boolean isRefresh=data.getBooleanExtra("isRefresh", false);
            if(isRefresh){
                getDetail();
            }
        }else if(requestCode==119&&resultCode==119){
            getDetail();
        }
    }
    /**
     * Maps memberstate to exactly one visible panel. For example, rel 11 shows only
     * shenqingzhongLL. State 2 also shows the chat button, and shows tiChuText only for
     * USERTYPE_DDGROUP users. Any value not listed behaves like 1.
     */
    public void controlBtn(int rel){
        switch (rel){
            case 1:
                buzaiqunLL.setVisibility(View.VISIBLE);
                zaiqunLL.setVisibility(View.GONE);
                shenqingzhongLL.setVisibility(View.GONE);
                yaoqingzhongLL.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                break;
            case 2:
                buzaiqunLL.setVisibility(View.GONE);
                zaiqunLL.setVisibility(View.VISIBLE);
                shenqingzhongLL.setVisibility(View.GONE);
                yaoqingzhongLL.setVisibility(View.GONE);
                chatText.setVisibility(View.VISIBLE);
                if(getUserInfo().userType==UserInfo.USERTYPE_DDGROUP){
                    tiChuText.setVisibility(View.VISIBLE);
                }else {
                    tiChuText.setVisibility(View.GONE);
                }
                break;
            case 11:
                buzaiqunLL.setVisibility(View.GONE);
                zaiqunLL.setVisibility(View.GONE);
                shenqingzhongLL.setVisibility(View.VISIBLE);
                yaoqingzhongLL.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                break;
            case 12:
                buzaiqunLL.setVisibility(View.GONE);
                zaiqunLL.setVisibility(View.GONE);
                shenqingzhongLL.setVisibility(View.GONE);
                yaoqingzhongLL.setVisibility(View.VISIBLE);
                chatText.setVisibility(View.GONE);
                break;
            default:
                buzaiqunLL.setVisibility(View.VISIBLE);
                zaiqunLL.setVisibility(View.GONE);
                shenqingzhongLL.setVisibility(View.GONE);
                yaoqingzhongLL.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                break;
        }

        // Matches gotoTalk: when opened from a chat, the button now leads back there.
        if(istalk){chatText.setText("返回聊天");}
    }

    private void startLocation(){
        // Guarded on both fields so the receiver is registered at most once per activity.
        if(localBroadcastManager==null&&receiver==null){
            localBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter=new IntentFilter("com.ixlebex.location.MyLocation");
            receiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Gson gson=new Gson();
                    String locationString=intent.getStringExtra("location");
                    MyAmapLocation location=gson.fromJson(locationString,MyAmapLocation.class);
                    // The broadcast's coordinates are integers scaled by 10^6, e.g. latitude
                    // 39904200 becomes 39.9042.
                    myPoi=new LatLng(((double) location.latitude)/1000000.0,((double)location.longitude)/1000000.0);
                    // A zero coordinate is treated as having no position, so no distance is shown.
                    if(youPoi!=null&&youPoi.latitude!=0&&youPoi.longitude!=0){
                        setTitle();
                    }
                    // Only the first fix is needed, so the service is stopped. The receiver stays
                    // registered until onDestroy.
                    stopService(new Intent(DDDriverDetailActivity.this,LocationService.class));
                }
            };
            localBroadcastManager.registerReceiver(receiver,filter);
        }
    }
    @Override
    protected void onDestroy() {
        // The receiver is registered and location started only after a successful detail query;
        // skip unregistering and stopping when that never happened.
        if(localBroadcastManager!=null){
            localBroadcastManager.unregisterReceiver(receiver);
            stopService(new Intent(this,LocationService.class));
        }
        super.onDestroy();
    }
    /**
     * Computes the distance from myPoi to youPoi, passing longitude before latitude, and formats
     * it with DistanceUtil. With memberState 2 the title gains a "dingwei" button handled by
     * weizhi; otherwise the formatted distance goes to the base2 fragment. commitAllowingStateLoss
     * is used because this can run from a broadcast after state is saved.
     */
    public void setTitle(){
        if(myPoi!=null&&youPoi!=null){
            distance=CalculateDistanceReal.calculateDist(myPoi.longitude, myPoi.latitude, youPoi.longitude, youPoi.latitude);
            final String  dista= DistanceUtil.distanceGongLi(distance);
            String  name="司机详情";
            if(memberState==2) {

                getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build(name, true, new TitleFragment.TitleButton(R.drawable.nav_local_selector, "dingwei"))).commitAllowingStateLoss();
            }else {
                getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build(name, true)).commitAllowingStateLoss();
                // Runs after the title transaction is queued; if the base2 fragment is absent, the
                // resulting exception is only logged.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DDDriverBaseInfoFrg frg=(DDDriverBaseInfoFrg) getSupportFragmentManager().findFragmentByTag("base2");
                            DDDriverBaseInfoFrg.DistanceEvent event2=new DDDriverBaseInfoFrg.DistanceEvent();
                            event2.distance=dista;
                            frg.setDistance(event2);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }

        }
    }
    @Subscribe
    public void weizhi(TitleFragment.TitleButton btn){
        if(btn.name.equals("dingwei")){
            Intent intent= AMapDrawTouxiangPointActivity.intentBuilder(this);
            intent.putExtra("lon",youPoi.longitude);
            intent.putExtra("lat",youPoi.latitude);
            intent.putExtra("time",info.location.timeStamp);
            intent.putExtra("address",info.location.address);
            intent.putExtra("url",info.getDriver().userLogo);
            intent.putExtra("content",info.getDriver().userName);
            startActivity(intent);
        }
    }
    @Subscribe
    public void recieveNewDirver(NewGroupProgressor.NewContactsEvent event){
        if(info==null||event.contacts.isGroup){return;}
        if(event.contacts.targetCode.equals(info.getDriver().userCode)){
            getDetail();
        }
    }

}
