/*
 * A dismissable banner carousel: a ViewPager of NoticeImageView pages with a row of indicator dots
 * beneath it. getAppActivity posts a signed request for the activity list, and on success the
 * result is checked against the local AppActivityDao. setData rebuilds the pages and dots only
 * when that check reports a new version, and the list is then passed to addActivity, or the store
 * is cleared when the list is empty. setData and the page listener share currentIndex to decide
 * which dot is white. Both the delete button and the background post a HideEvent, so hiding is
 * left to the bus subscriber.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.AppActivity;
import com.telrazo.dd.db.AppActivityDB;
import com.telrazo.dd.db.AppActivityDao;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_notice)
public class NoticeView extends LinearLayout {

    public NoticeView(Context context) {
        super(context);
    }

    public static NoticeView build(Context context) {
        return NoticeView_.build(context);
    }

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.guideLayout)
    LinearLayout linearLayout;


    ImageView imageView;
    List<String> stringList;
    int currentIndex;
    MyPagerAdapter adapter;
    List<View> viewList;

    /**
     * Runs after the views are bound. setData re-creates viewList and adapter if they are null,
     * but it still needs the bound viewPager and linearLayout.
     */
    @AfterViews
    public void afterView() {
        stringList = new ArrayList<>();
        viewList = new ArrayList<>();
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // The dots are linearLayout's children in page order, so dot k belongs to page k.
                // Selecting page 2 of 4 whitens dot 2, grays dots 0, 1 and 3, and stores 2 in
                // currentIndex.
                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                    if (k == i) {
                        currentIndex = k;
                        ((ImageView) linearLayout.getChildAt(k)).setImageResource(R.drawable.activity_white_image);
                    } else {
                        ((ImageView) linearLayout.getChildAt(k)).setImageResource(R.drawable.activity_gray_image);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Click(R.id.ivDelete)
    public void delete(){
        BusProvider.getInstance().post(new HideEvent());
    }

    @Click(R.id.background)
    public void parent(){
        BusProvider.getInstance().post(new HideEvent());
    }

    /**
     * A null or empty list only hides the pager and the dots; the old pages are left in viewList.
     */
    public void setData(List<AppActivity> list){
        if(list != null && list.size() > 0){
            viewPager.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            appActivityList = list;
            if(linearLayout != null && appActivityList != null && appActivityList.size() > 0){
                // Pages and dots are rebuilt from scratch on every call, so there is always one
                // NoticeImageView and one dot per item.
                linearLayout.removeAllViews();
                if(viewList != null){
                    viewList.clear();
                }else{
                    viewList = new ArrayList<>();
                }
                for(int i = 0; i < appActivityList.size(); i++){
                    NoticeImageView noticeImageView = NoticeImageView.build(getContext());
                    noticeImageView.setImageUrl(appActivityList.get(i).imageUrl,appActivityList.get(i).linkUrl);
                    viewList.add(noticeImageView);
                    imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.activity_gray_image);
                    // The dot at currentIndex starts white with no padding, and every other dot
                    // gets 5 dp of left padding as spacing. With currentIndex 0 and three items,
                    // dot 0 is white and dots 1 and 2 are gray and padded.
                    if(i == currentIndex){
                        imageView.setImageResource(R.drawable.activity_white_image);
                    }else{
                        imageView.setPadding(DimenTool.dip2px(getContext(), 5), 0, 0, 0);
                    }
                    linearLayout.addView(imageView, i);
                }
            }
            // notifyDataSetChanged makes the pager call getItemPosition for each page it holds.
            // viewList now holds only new objects, so the old pages get POSITION_NONE and are
            // removed.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                adapter = new MyPagerAdapter();
                viewPager.setAdapter(adapter);
            }
        }else{
            viewPager.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each page is its own view, so getCount reads viewList and isViewFromObject is a plain
     * identity check.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the container and returned as the page key, and destroyItem
            // removes it again.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page still in viewList keeps its index; a page dropped by setData returns
            // POSITION_NONE so the pager destroys it.
            int index = viewList.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }

    List<AppActivity> appActivityList;

    /**
     * 获取APP活动列表数据
     */
    public void getAppActivity() {
        String url = HttpTool.OTHER_URL;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getContext());
        // A POST to HttpTool.OTHER_URL whose body comes from getParams when Volley sends the
        // request.
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                url, RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseRequestCondition userRequestCondition = new BaseRequestCondition();
                // The session is read from the stored user info each time the parameters are
                // built.
                userRequestCondition.session = updateUserSession();
                // The system parameters name the remote method app.activity.query.list, version
                // 1.0, and the app code. The session condition is merged in before sign is called
                // on the map with the app secret.
                Map<String, String> userParams = getSysParams(
                        "app.activity.query.list", "1.0",
                        HttpTool.APP_CODE);
                userParams.putAll(userRequestCondition
                        .getValueMap(userRequestCondition));
                sign(userParams, HttpTool.APP_SECRET);
                return userParams;
            }

            @Override
            public String updateUserSession() {

                return UserDB.getUserInfo(NoticeView.this.getContext()).sessionID;
            }
        };
        // Tagging with this view lets the queue cancel these requests by tag.
        request.setTag(this);

        requestQueue.add(request);
    }


    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    AppActivityResult result = new Gson().fromJson(response, AppActivityResult.class);
                    if (result != null) {
                        if (result.isSuccess()) {
                            // On success the server list replaces appActivityList even when the
                            // pages are not refreshed.
                            appActivityList = result.activities;
                            AppActivityDao appActivityDao = AppActivityDB.getDaoSession(getContext()).getAppActivityDao();
                            //有新数据并且有新版本时自动刷新页面
                            if(appActivityList != null && appActivityList.size() > 0){
                                // The pages are rebuilt only when checkHasNewVersion reports a new
                                // version; addActivity runs in either case.
                                if(appActivityDao.checkHasNewVersion(appActivityList)){
                                    setData(appActivityList);
                                }
                                appActivityDao.addActivity(appActivityList);
                            }else{//没有数据执行删除操作
                                // An empty or missing list clears every stored activity and leaves
                                // the pages on screen unchanged.
                                appActivityDao.deleteAll();
                            }
                        } else {
                            // 会话过期
                            if (result.isValidateSession()) {
                                // A session failure hands the same request to SessionHelper; any
                                // other failure shows the server's error message.
                                SessionHelper.init(getContext())
                                        .updateSession(request);
                            } else {
                                ToastUtl.showToast(result.getErrorMsg(),
                                        getContext(), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged, and a toast appears only when MyApp.isDevelop is
                    // set.
                    e.printStackTrace();
                    if (MyApp.isDevelop)
                        ToastUtl.showToast("app活动json解析失败",
                                getContext(), Toast.LENGTH_SHORT);
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Develop mode shows the raw Volley error; otherwise a fixed message asks the user
                // to retry later.
                if (MyApp.isDevelop)
                    ToastUtl.showToast(error.toString(), getContext(),
                            Toast.LENGTH_SHORT);
                else
                    ToastUtl.showToast("网络状态不佳，请稍后重试", getContext(),
                            Toast.LENGTH_SHORT);
            }
        };
    }

    /**
     * Gson fills activities from the response field of the same name, and the status checks such
     * as isSuccess come from RopResult.
     */
    public class AppActivityResult extends RopResult {
        List<AppActivity> activities;
    }
    /**
     * An empty marker event; its type alone tells subscribers to hide the notice.
     */
    public class HideEvent{
    }
}
