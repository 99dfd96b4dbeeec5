/*
 * Lists pending member applications for a company in a join section and a quit section, and lets
 * the user agree to or refuse each one. The two lists arrive as Parcelable extras. afterView
 * counts them and builds the adapter, which reads the shared joinCount, quitCount and list fields
 * to lay out header and item rows. Each button sends a signed company.member.operate POST through
 * Volley. On a successful reply the activity posts company.member.query.list for the stored
 * company and replaces the lists, counts and adapter with the result. Failures are toasted, and an
 * expired session is passed to SessionHelper together with the request.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.item.MemApplyListItem;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_memapplylist)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MemApplyListActivity extends BaseActivity {
    /**
     * Item counts of the two sections. The adapter reads them on every call, so they must be
     * updated together with the lists before a new adapter is set.
     */
    int joinCount;
    int quitCount ;
    @ViewById(R.id.vpContent)
    ListView contentListView;
    MyAdapter adapter ;
    @ViewById(R.id.emptyText)
   TextView emptyText;
    /**
     * Company loaded from UserDB in afterView; when it is null, a successful operation does not
     * trigger a refresh of the lists.
     */
    private DDCompany ddCompany;

    private ArrayList<DDMemInfo> memApplyJoinInfos;
    private ArrayList<DDMemInfo> memApplyQuitInfos;

    public static Intent intentBuilder(Context context) {
        return new MemApplyListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // A missing extra leaves its list null, so the counts below treat null as zero instead of
        // calling size().
        memApplyJoinInfos = getIntent().getParcelableArrayListExtra("applyjoininfos");
        memApplyQuitInfos = getIntent().getParcelableArrayListExtra("applyquitinfos");
        joinCount = memApplyJoinInfos==null?0:memApplyJoinInfos.size();
        quitCount = memApplyQuitInfos==null?0:memApplyQuitInfos.size();
        // The adapter is created only after the counts are set, because getCount and
        // getItemViewType read them directly.
        adapter = new MyAdapter();
        contentListView.setAdapter(adapter);
        // The empty notice shows only when both sections have no entries, which is exactly when
        // getCount returns 0.
        if(joinCount==0&&quitCount==0)
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
        }
        ddCompany = UserDB.getDDcompany(getActivity());
    }

    @Click(R.id.btn_left)
    public void back() {
        onBackPressed();
    }
    /**
     * Posts one decision on an applicant. The row buttons pass operateType 21 (agree) or 22
     * (refuse) for join rows and 25 (agree) or 26 (refuse) for quit rows; the company code and
     * mobile identify the applicant.
     */
    private void editMemInfo(final int operateType, final String companyCode,final String memberMobile)
    {

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,RequestOkListener(),RequestErrorListener(),ClientInfo.build(getActivity())
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the request body, so the session ID is read at
                // send time. The operation fields are put into the map before sign is called on
                // it.
                Map<String, String> params = getSysParams("company.member.operate","1.0", HttpTool.APP_CODE);
                params.put("companyCode",companyCode);
                params.put("memberMobile",memberMobile);
                params.put("operateType",operateType+"");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the activity lets all its pending requests be cancelled together through
        // the queue's cancelAll(tag).
        request.setTag(this);
        queue.add(request);
    }
    /**
     * Handles an operate reply. Success with state true refreshes the lists via queryAllMem;
     * success with state false changes nothing.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                RopStatusResult result = new Gson().fromJson(response,
                        RopStatusResult.class);
                if (result.isSuccess()) {
                    if (result.state) {
                        if(ddCompany!=null)
                        {
                            queryAllMem(ddCompany.cmpny.companyCode);
                        }
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {// session过期
                    SessionHelper.init(getActivity())
                            .updateSession(request);
                } else {
                    // Any other failure is toasted only in develop builds and is otherwise dropped
                    // without feedback.
                    if (MyApp.isDevelop)
                        toastInfo(result.getErrorMsg());
                }
            }
        };
    }

    /**
     * Handles network or transport errors. Develop builds show the raw VolleyError text, and all
     * other builds show a fixed message.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
            }
        };
    }
    /**
     * Requests the current application lists for the given company code, with the same session and
     * signing params as editMemInfo. The reply goes to RequestOkListener2.
     */
    private void queryAllMem(final String code)
    {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,RequestOkListener2(),RequestErrorListener2(),ClientInfo.build(getActivity())
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("company.member.query.list","1.0", HttpTool.APP_CODE);
                params.put("companyCode",code);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        queue.add(request);
    }
    /**
     * Replaces both lists with the server's, recomputes the counts and installs a new adapter so
     * the list redraws with the fresh sections. A list missing from the reply counts as zero.
     */
    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                AllMemList result = new Gson().fromJson(response,
                        AllMemList.class);
                if (result.isSuccess()) {
                    memApplyJoinInfos = result.memberApplyJoinList;
                    memApplyQuitInfos = result.memberApplyQuitList;
                    joinCount = memApplyJoinInfos==null?0:memApplyJoinInfos.size();
                    quitCount = memApplyQuitInfos==null?0:memApplyQuitInfos.size();
                    adapter = new MyAdapter();
                    contentListView.setAdapter(adapter);
                    if(joinCount==0&&quitCount==0)
                    {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyText.setVisibility(View.GONE);
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {// session过期
                    SessionHelper.init(getActivity())
                            .updateSession(request);
                } else {
                    if (MyApp.isDevelop)
                        toastInfo(result.getErrorMsg());
                }
            }
        };
    }

    /**
     * Handles errors from the list query the same way RequestErrorListener handles errors from the
     * operate request.
     */
    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
            }
        };
    }
    /**
     * Flattens both sections into one list: an optional join header and its items, then an
     * optional quit header and its items. A section with no entries gets no header either.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Each non-empty section adds its entries plus one header row. For example, joinCount
            // 3 and quitCount 2 give 4 + 3 = 7 rows.
            int allCount = 0;
            allCount +=joinCount ==0?0: joinCount +1;
            allCount +=quitCount ==0?0: quitCount+1;
            return allCount;
        }

        // 0: empty, 1: join header, 2: join item, 3: quit header, 4: quit item
        @Override
        public int getItemViewType(int position) {
            // With joinCount 3 the rows are: 0 join header, 1 to 3 join items, 4 (joinCount+1)
            // quit header, and 5 and 6 quit items.
            if(joinCount > 0)
            {
                if(position==0)
                {
                    return 1;
                }
                else if(position>0&&position<joinCount+1)
                {
                    return 2;
                }
                else if(position==joinCount+1)
                {
                    return 3;
                }
                else
                {
                    return 4;
                }
            }
            else if(quitCount ==0)
            {
                // Type 0 is reached only when both counts are zero. getCount is then 0, so no row
                // ever asks for it.
                return 0;
            }
            else
            {
                // Without join rows, the quit header sits at position 0 and quit items follow from
                // position 1.
                if(position==0)
                {
                    return 3;
                }
                else
                {
                    return 4;
                }
            }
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // BaseAdapter's default getViewTypeCount is 1, so convertView can be a header TextView
            // even for an item row. If the cast of its tag fails, the catch builds a fresh item
            // instead.
            if(getItemViewType(position)==2||getItemViewType(position)==4)
            {
                MemApplyListItem item;
                if (convertView == null) {
                    item = MemApplyListItem.buildd(getActivity());
                    item.setTag(item);
                } else {
                    try {
                        item = (MemApplyListItem) convertView
                                .getTag();
                    } catch (Exception e) {
                        item = MemApplyListItem.buildd(getActivity());
                        item.setTag(item);
                        e.printStackTrace();
                    }
                }
                if(getItemViewType(position)==2)
                {
                    // Join rows start at position 1, so position-1 is the index into the join
                    // list.
                    item.setData(memApplyJoinInfos.get(position-1));
                }
                else
                {
                    if(joinCount==0)
                    {
                        item.setData(memApplyQuitInfos.get(position-1));
                    }
                    else
                    {
                        // Skips the join header, the join items and the quit header. With
                        // joinCount 3, position 5 gives 5-3-2 = 0.
                        item.setData(memApplyQuitInfos.get(position-joinCount-2));
                    }
                }
                TextView tvAgree = (TextView) item.findViewById(R.id.tvAgree);
                TextView tvRefuse= (TextView) item.findViewById(R.id.tvRefuse);
                // Listeners are set anew on each bind and capture this row's position. The row
                // type and list index are recomputed from the current counts when the button is
                // clicked.
                tvRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getItemViewType(position)==2)
                        {
                            editMemInfo(22,memApplyJoinInfos.get(position-1).companyCode,memApplyJoinInfos.get(position-1).memberMobile);
                        }
                        else
                        {
                            int index = 0;
                            if(joinCount==0)
                            {
                                index = position-1;
                            }
                            else
                            {
                                index = position-joinCount-2;
                            }
                            editMemInfo(26,memApplyQuitInfos.get(index).companyCode,memApplyQuitInfos.get(index).memberMobile);
                        }
                    }
                });
                tvAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getItemViewType(position)==2)
                        {
                            editMemInfo(21,memApplyJoinInfos.get(position-1).companyCode,memApplyJoinInfos.get(position-1).memberMobile);
                        }
                        else
                        {
                            int index = 0;
                            if(joinCount==0)
                            {
                                index = position-1;
                            }
                            else
                            {
                                index = position-joinCount-2;
                            }
                            editMemInfo(25,memApplyQuitInfos.get(index).companyCode,memApplyQuitInfos.get(index).memberMobile);
                        }
                    }
                });
                return item;
            }
            else
            {
                TextView textView ;
                if (convertView == null) {
                    textView = new TextView(getActivity());
                    textView.setTag(textView);
                } else {
                    try {
                        textView = (TextView) convertView
                                .getTag();
                    } catch (Exception e) {
                        textView = new TextView(getActivity());
                        textView.setTag(textView);
                        e.printStackTrace();
                    }
                }
                // Header rows are built in code: gray text with 10dp padding on every side,
                // converted to pixels for the device density.
                textView.setTextColor(getResources().getColor(R.color.gray_one));
                int tvPadding = DimenTool.dip2px(getActivity(), 10);
                textView.setPadding(tvPadding,tvPadding,tvPadding,tvPadding);
                // Only types 1 and 3 reach this branch, and each is labelled with its own
                // section's count.
                if(getItemViewType(position)==1)
                textView.setText("申请加入（"+joinCount+"）");
                else if(getItemViewType(position)==3)
                    textView.setText("申请退出（"+quitCount+"）");

                return textView;
            }
        }


    }



    /**
     * Gson target for the list query reply, so the field names must match the JSON keys. The two
     * apply lists feed the adapter through RequestOkListener2.
     */
    public class AllMemList extends RopResult
    {
        public List<DDMemInfo> memberList;
        public ArrayList<DDMemInfo> memberApplyJoinList;
        public ArrayList<DDMemInfo>  memberApplyQuitList;
    }
}
