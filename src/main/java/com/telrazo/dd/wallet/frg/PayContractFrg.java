/*
 * Shows the electronic transport agreement for one or more orders and lets the user sign it.
 * afterView reads order numbers or a contract number from the launching Intent and posts one
 * signed request to the finance endpoint. A successful reply fills contracts, and each contract's
 * html becomes one web-view page in the ViewPager; count and cur drive the page title and the
 * arrow buttons. Agreeing starts SignService with the joined order and contract numbers, and
 * signResult closes the activity when the bus reports success. contracts stays null until a reply
 * succeeds, and agreeClick refuses to sign until then.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.sevice.SignService;
import com.telrazo.dd.wallet.bean.Contract;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.frg_pay_contract)
public class PayContractFrg extends BaseFragment{

    @ViewById(R.id.pager)
    public ViewPager viewPager;

    @ViewById(R.id.pagerTab)
    public View pagerTabLayout;

    @ViewById(R.id.contractPage)
    public TextView contractPageText;

    @ViewById(R.id.operate_bar)
    public View operateBarView;

    @ViewById(R.id.tv_agree)
    public View agreeButton;
    @ViewById(R.id.cb_check)
    public CheckBox checkCb;

    @ViewById(R.id.leftBtn)
    public ImageView leftBtnImg;
    @ViewById(R.id.rightBtn)
    public ImageView rightBtnImg;

    public static PayContractFrg build() {
        return new PayContractFrg_();
    }

    /**
     * Total page count shown in the title. It is set in afterView from the number of order
     * numbers, or to 1 for a single contract; with neither extra it keeps 8.
     */
    int count = 8;
    /**
     * Zero-based index of the visible page, kept in step with the ViewPager by onPageSelected.
     */
    int cur = 0;

    String orderNumber;
    String contractNum;
    boolean isPre;

    @AfterViews
    public void afterView() {

        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        contractNum = getActivity().getIntent().getStringExtra("contractNum");
        isPre = getActivity().getIntent().getBooleanExtra("isPre", false);

        // Previewing, or opening a single known contract, is read-only, so the agree bar and
        // auto-sign checkbox are hidden.
        if (isPre || !TextUtils.isEmpty(contractNum)) {
            operateBarView.setVisibility(View.GONE);
        }

        // Order numbers win over a contract number. For example, "A,B,C" gives count 3 and the
        // batch lookup, while only contractNum gives count 1 and the single lookup.
        if (!TextUtils.isEmpty(orderNumber)) {
            count = orderNumber.split(",").length;
            findsignUrl(orderNumber, isPre);
        } else if (!TextUtils.isEmpty(contractNum)) {
            count = 1;
            getsignUrl(contractNum);
        }

        // With one page the tab strip with arrows and page text has nothing to page through.
        if (count == 1) {
            pagerTabLayout.setVisibility(View.GONE);
        }

        setTitle();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With fewer than two pages cur stays 0 and the title and arrows are not touched.
                if (count < 2) {
                    return;
                }

                cur = position;
                setTitle();
                checkLeftAndRightStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Click(R.id.tv_agree)
    void agreeClick() {
        // Guards against signing before a lookup has succeeded; the lists passed to SignService
        // are built from contracts.
        if (contracts == null) {
            toastInfo("正在获取，请稍后");
            return;
        }

        signDialog = new LoadingDialog(getActivity());
        signDialog.setMessage("正在签署电子运输协议");
        signDialog.show();

        // SignService does the signing in the background and reports back through
        // SignService.SignEvent, which signResult handles.
        Intent intent = new Intent(getActivity(), SignService.class);
        intent.putExtra("orderNumber", getOrderNumbers());
        intent.putExtra("contractNum", getContractNums());
        getActivity().startService(intent);

        // Auto-sign is requested with a second, separate service start, so it does not wait on the
        // signing above.
        if (checkCb.isChecked()) {
            Intent autoSignIntent = new Intent(getActivity(), SignService.class);
            autoSignIntent.putExtra("setAuto", true);
            getActivity().startService(autoSignIntent);
        }
    }

    /**
     * Joins each contract's orderNum with commas and no trailing comma: orders A and B give "A,B",
     * and an empty list gives "". Returns null while contracts is null.
     */
    public String getOrderNumbers() {
        if (contracts == null) return null;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contracts.size(); i++) {
            builder.append(contracts.get(i).orderNum);
            if (i < contracts.size() - 1) {
                builder.append(',');
            }
        }
        return builder.toString();
    }

    /**
     * Same join as getOrderNumbers over contractNum, so both strings list the contracts in the
     * same order.
     */
    public String getContractNums() {
        if (contracts == null) return null;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contracts.size(); i++) {
            builder.append(contracts.get(i).contractNum);
            if (i < contracts.size() - 1) {
                builder.append(',');
            }
        }
        return builder.toString();
    }

    LoadingDialog signDialog;

    /**
     * Delivered through the Otto bus. The dialog is closed whatever the outcome; only on success
     * is result code 100 set and the activity finished, so on failure the user stays on the
     * contract.
     */
    @Subscribe
    public void signResult(SignService.SignEvent event) {
        if (signDialog != null) {
            signDialog.dismiss();
        }
        if (event.isSuccess) {
            getActivity().setResult(100);
            getActivity().finish();
        }
    }

    @Click(R.id.leftBtn)
    void leftClick() {
        // cur changes only in onPageSelected, after the pager has moved, not here.
        if (cur <= 0) {
            return;
        }

        viewPager.setCurrentItem(cur - 1, true);
    }

    @Click(R.id.rightBtn)
    void rightClick() {
        // With count 3 the last index is 2, so the right arrow does nothing when cur is 2.
        if (cur >= count - 1) {
            return;
        }

        viewPager.setCurrentItem(cur + 1, true);
    }


    void setTitle() {
        // With cur 0 and count 3 the text reads "第1页/共3页", and only the part before the slash gets
        // the color span.
        String curPagerStr = "第" + (cur + 1) + "页";
        String totalPagerStr = "共" + count + "页";
        SpannableString spstr = new SpannableString(curPagerStr + "/" + totalPagerStr);
        spstr.setSpan(new ForegroundColorSpan(0xFF008300), 0, curPagerStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contractPageText.setText(spstr);
    }

    void checkLeftAndRightStatus() {
        // The gray icon marks the end that cannot move further; each other case gets the green
        // one.
        if (cur == 0) {
            leftBtnImg.setImageResource(R.drawable.ico_hetong_left_gray);
        } else {
            leftBtnImg.setImageResource(R.drawable.ico_hetong_left_green);
        }

        if (cur == count - 1) {
            rightBtnImg.setImageResource(R.drawable.ico_hetong_right_gray);
        } else {
            rightBtnImg.setImageResource(R.drawable.ico_hetong_right_green);
        }
    }

    /**
     * Null until a lookup reply succeeds; MyAdapter reads it for its pages and the getters join it
     * for signing.
     */
    List<Contract> contracts;

    void getsignUrl(final String contractNum) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(), errorListner(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds the system parameters for method contract.offfind, version 1.0, then adds
                // the session, the contract number and the client type. sign receives the map only
                // after every entry is in it, so an entry added after sign would not be passed to
                // it.
                Map<String, String> map = getSysParams("contract.offfind", "1.0", HttpTool.APP_CODE);
                map.put("session", updateUserSession());
                map.put("contractNum", contractNum);
                map.put("clientType", "1");
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // Tagging with the fragment lets Volley cancel the queued request by this tag.
        request.setTag(this);
        queue.add(request);
    }

    void findsignUrl(final String orderNumber, final boolean isPre) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener2(), errorListner(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map;

                if (isPre) {
                    map = getSysParams("contract.batchfindByDD", "1.0", HttpTool.APP_CODE);
                } else {
                    map = getSysParams("contract.batchfindByDD", "1.0", HttpTool.APP_CODE);
                }

                map.put("session", updateUserSession());
                // The comma-joined order numbers from the Intent are sent unchanged as one
                // parameter.
                map.put("orderNums", orderNumber);
                map.put("contractType", "1");
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Reply of the batch lookup; only list is read, and each entry becomes one pager page.
     */
    public class Data extends RopResult {
        public int count;
        public List<Contract> list;
    }

    /**
     * Failed requests show an error toast; contracts stays null and agreeClick keeps showing the
     * wait toast.
     */
    private Response.ErrorListener errorListner() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                toastInfo("获取协议失败，请检查网络后重试");
            }
        };
    }

    private StringRequest.MyListener<String> listener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (MyApp.isDevelop) {
                    Log.i("contract.findByDD", response);
                }

                try {
                    // The single-contract reply is one Contract, wrapped in a one-item list so
                    // MyAdapter and the getters handle both lookups alike. A failed reply either
                    // shows its message or refreshes the session with this request; malformed JSON
                    // is ignored and leaves contracts as before.
                    Contract result = new Gson().fromJson(response, Contract.class);
                    if (result.isSuccess()) {
                        contracts = new ArrayList<Contract>();
                        if (result != null) {
                            contracts.add(result);

                            viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
                            setTitle();
                        }
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        };
    }

    private StringRequest.MyListener<String> listener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (MyApp.isDevelop) {
                    Log.i("contract.batchfindByDD", response);
                }

                try {
                    Data result = new Gson().fromJson(response, Data.class);
                    if (result.isSuccess()) {
                        // On success contracts becomes non-null even when list is null, so
                        // agreeClick then goes ahead with empty order and contract strings and no
                        // pages are shown.
                        contracts = new ArrayList<Contract>();
                        if (result.list != null) {
                            contracts.addAll(result.list);

                            viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
                            setTitle();
                        }
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        };
    }

    /**
     * One EwingWebViewFragment per contract, loading that contract's html field as its URL. It is
     * only created after contracts is set, so contracts is never null here.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String url = contracts.get(position).html;
            return EwingWebViewFragment.newInstance(url);
        }

        @Override
        public int getCount() {
            return contracts.size();
        }
    }
}
