/*
 * Shows the modules (menu entries) of the company group's appCode as a list, with entry points to
 * the source list and notification screens. On @AfterViews it reads the company from UserDB and
 * loads modules of kind "2" cached in ModuleDB. If the cache has entries they are shown at once
 * and a server refresh follows one second later; otherwise the server is queried straight away.
 * queryMenu sends a signed Volley request, and listener2 sorts the result, writes it back to the
 * cache and rebinds the list. The moduleList field is the shared state read by the adapter and the
 * row click handler.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDGroup;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDTongZhiListActivity;
import com.telrazo.dd.sourcemanager.activity.DDSourceListActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Module;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ModuleDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.menu.MenuLayout;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.GsonRequest2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 我的应用
 */
@EFragment(R.layout.dd_frg_source_manager)
public class DDMyAppManagerFrg extends BaseFragment {

    public static DDMyAppManagerFrg build() {
        return new DDMyAppManagerFrg_();
    }

    @ViewById(R.id.renwuTV)
    TextView renwuTV;

    @ViewById(R.id.list)
    ListView listView;

    /**
     * Null until the cache or the server supplies a list. Each load replaces the reference instead
     * of changing the list in place, and the adapter and click listener always read the current
     * one.
     */
    private List<Module> moduleList;
    private UserInfo userInfo;
    /**
     * Kept in a field so the delayed refresh runnable can read group.appCode later.
     */
    DDGroup group;
    private ListView norListView;
    private MyAdapter myAdapter;

    /**
     * Runs once the layout's views are injected, so renwuTV and listView are non-null here. When
     * the company is missing, the views keep their layout defaults and no request is sent.
     */
    @AfterViews
    void afterView() {
        userInfo = getUserInfo();
        // Uses replace rather than add, so running this again swaps the title fragment in
        // R.id.title instead of stacking another one.
        getChildFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("发布",false)).commit();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes moduleList directly, which works because the adapter's
                // count is that list's size.
                MenuLayout.gotoWeb(moduleList.get(position), getActivity());
            }
        });

        // The adapter is bound before any data exists; getCount returns 0 while moduleList is
        // null.
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        //从本地数据库中拿出公司信息
        DDCompany company = UserDB.getDDcompany(getActivity());
        if (company != null) {
            group = company.group;
            if (group != null && !TextUtils.isEmpty(group.appCode)){
                // The keys "2", "" and appCode match the ones listener2 uses when saving, so this
                // reads back the last successful server response for the same appCode.
                moduleList = ModuleDB.getDaoSession(getActivity()).getModuleDao().get("2", "", group.appCode);
                if (moduleList != null && moduleList.size() > 0) {
                    showModules();
                    // When cached modules are shown, the refresh waits 1 * 1000 = 1000 ms. The
                    // Handler attaches to the looper of the current thread, the UI thread during
                    // @AfterViews.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryMenu(group.appCode);
                        }
                    }, 1 * 1000);
                } else {
                    queryMenu(group.appCode);
                }
            }else {
                // With no group or an empty appCode, the label and list are hidden and no request
                // is made.
                renwuTV.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        }

    }

    @Click(R.id.mysource)
    public void mySource() {
        Intent intentSource = DDSourceListActivity.intentBuilder(getActivity());
        startActivity(intentSource);
    }

    @Click(R.id.vision19_mytongzhi)
    public void myTongZhi() {
        Intent intent = DDTongZhiListActivity.IntentBuild(getActivity());
        startActivity(intent);
    }

    /**
     * The user is read at call time. Volley calls getParams only when it sends the request, so the
     * parameters are built then.
     */
    private void queryMenu(final String appCode) {
        final UserInfo user = getUserInfo();
        GsonRequest2<ModuleQueryResponse> request = new GsonRequest2<ModuleQueryResponse>
                (ModuleQueryResponse.class, HttpTool.PLATFROM_URL,listener2(appCode),
                        errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sets up the system parameters for method "app.module.query" version "1.0". sign
                // runs after every put because the signature covers the map as it stands at that
                // moment.
                Map<String, String> params = getSysParams("app.module.query", "1.0", HttpTool.APP_CODE);
                params.put("session", user.sessionID);
                params.put("oappcode", appCode);
                params.put("modulekind", "2");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * appCopde is the cache key the response is saved under; it is the same appCode the request
     * was sent with.
     */
    private Response.Listener<ModuleQueryResponse> listener2(final String appCopde) {
        return new Response.Listener<ModuleQueryResponse>() {
            @Override
            public void onResponse(ModuleQueryResponse response) {
                if (response.isSuccess()) {
                    // The test uses the server's count field, not list.size().
                    if (response.count > 0) {
                        moduleList = response.list;
                        Module.ComparatorModule comp = new Module.ComparatorModule();
                        // Sorting before the save keeps the cache in sorted order, so the cache
                        // path in afterView can show it without sorting again.
                        Collections.sort(moduleList, comp);
                        ModuleDB.getDaoSession(getActivity()).getModuleDao().add(moduleList, "2", "", appCopde);
                        showModules();
                    }else {
                        renwuTV.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // On a server-reported failure, the message is shown and the list is hidden,
                    // even if cached modules were visible.
                    toastInfo(response.getErrorMsg());
                    renwuTV.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * A fresh adapter is set on every call so the list rebinds to whatever moduleList now holds,
     * and both views are made visible.
     */
    public void showModules() {
        renwuTV.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }



    /**
     * Network and transport errors only show a toast. Visibility is left alone, so cached modules
     * that are already shown stay on screen.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    // getClass() here is the anonymous listener's class, so the toast shows that
                    // name followed by the error text.
                    toastInfo(getClass().getName()+error.toString());
                } else {
                    toastInfo("网络异常，请稍后重试");
                }
            }
        };
    }


    /**
     * Filled by Gson from the response JSON. count and list map to fields of the same names, on
     * top of RopResult's success and error data.
     */
    private static class ModuleQueryResponse extends RopResult {
        public int count;
        public List<Module> list;

    }


    /**
     * Builds each row in code: an icon, a title and a right arrow inside a 55dp RelativeLayout.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moduleList == null ? 0 : moduleList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Module module = moduleList.get(position);
            String imgUrl = module.modulelogourl;
            String title = module.modulename;
            // 没有图标地址时，名称可能是 "名称,图标地址" 的形式
            if (imgUrl == null && title != null && !title.equals("")) {
                String[] arr = title.split(",");
                if (arr.length > 1) {
                    title = arr[0];
                    imgUrl = arr[1];
                }
            }

            RelativeLayout view = null;
            if (convertView != null) {
                // The tag holds the row itself. Child 0 is the icon and child 1 the title because
                // of the add order below. On reuse the icon and the title text are set again.
                view = (RelativeLayout) convertView.getTag();
                ImageView icon = (ImageView) view.getChildAt(0);
                // Clearing the icon first stops a recycled row from showing the previous module's
                // image while the new one loads, or when there is no URL.
                icon.setImageBitmap(null);
                if (imgUrl != null) {
                    ImageLoader loader = BaseVolley.getImageLoader(getActivity());
                    // The two 0 arguments mean the listener has no default or error drawable.
                    loader.get(imgUrl, ImageLoader.getImageListener(
                            icon, 0, 0));
                }
                TextView titleV = (TextView) view.getChildAt(1);
                titleV.setText(title);
            } else {
                // Row height is 55dp converted to pixels; the padding is 10 raw pixels.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenTool.dip2px(getActivity(), 55f));
                view = new RelativeLayout(getActivity());
                view.setPadding(10, 10, 10, 10);
                view.setLayoutParams(lp);

                RelativeLayout.LayoutParams imgV_lp = new RelativeLayout.LayoutParams(DimenTool.dip2px(getActivity(), 20f), DimenTool.dip2px(getActivity(), 20f));
                imgV_lp.addRule(RelativeLayout.CENTER_VERTICAL);
                ImageView icon = new ImageView(getActivity());
                // The icon needs an id so the title can be placed RIGHT_OF it.
                icon.setId(1);
                imgV_lp.leftMargin = DimenTool.dip2px(getActivity(), 20f);
                icon.setLayoutParams(imgV_lp);

                if (imgUrl != null) {
                    ImageLoader loader = BaseVolley.getImageLoader(getActivity());
                    loader.get(imgUrl, ImageLoader.getImageListener(
                            icon, 0, 0));
                } else {
                    icon.setImageBitmap(null);
                }

                RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
                title_lp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
                title_lp.leftMargin = DimenTool.dip2px(getActivity(), 15);
                TextView titleV = new TextView(getActivity());
                titleV.setText(title);
                titleV.setTextSize(18);
                titleV.setLayoutParams(title_lp);

                RelativeLayout.LayoutParams tou_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tou_lp.addRule(RelativeLayout.CENTER_VERTICAL);
                tou_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The arrow is drawn as a background, aligned to the parent's right edge and
                // centred vertically.
                ImageView tou = new ImageView(getActivity());
                tou.setBackgroundResource(R.drawable.you_jian_tou);
                tou.setLayoutParams(tou_lp);

                // The add order sets the child indexes that the reuse branch relies on: 0 for the
                // icon, 1 for the title, 2 for the arrow.
                view.addView(icon);
                view.addView(titleV);
                view.addView(tou);
                view.setTag(view);

            }


            return view;
        }
    }





}
