/*
 * Runs the tax invoice application form. afterView reads the selected bill ids and amount from the
 * intent, then findBillData prefills the header, content and mailing address from the last
 * application. The user can pick a region from a popup city list, which rewrites the shared
 * province, city and district fields. commit validates the four inputs and sends taxbill.apply
 * with those shared fields. On success a dialog posts TaxRefreshEvent on the bus and finishes the
 * activity. The region fields are written by the prefill response or by a city selection,
 * whichever happens last, and are only read at commit.
 */
package com.telrazo.dd.wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.telrazo.dd.wallet.bean.TaxBillFindLast;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.CityListView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_kaipiao_new)
public class TaxBillApplyFrg extends BaseFragment
{
    public static int TAX_APPLY_SUCCESS = 200;
    @ViewById(R.id.fapiao_type)
    TextView tvFapiaoTaitou;
    @ViewById(R.id.fapiao_content)
    TextView tvFapiaoContent;
    @ViewById(R.id.fapiao_jine)
    TextView tvFapiaoJine;
    /********************邮寄地址*******************/
    @ViewById(R.id.tvRegion)
    TextView tvRegion;
    @ViewById(R.id.etAddress)
    EditText etAddress;
    @ViewById(R.id.etPhone)
    EditText etPhone;
    @ViewById(R.id.etName)
    EditText etName;


    private MyCustomDialog successDialog = null;
    private PopupWindow pop;
    @ViewById(R.id.hide_item)
    LinearLayout hide_item;
    // 返回的id
    String checkedTaxBillIds;

    public static TaxBillApplyFrg build()
    {
        return new TaxBillApplyFrg_();
    }

    String taxAmount;

    @AfterViews
    public void afterView()
    {
        Intent intent = getActivity().getIntent();
        checkedTaxBillIds = intent.getStringExtra("checkedTaxBillIds");
        // The "money" extra defaults to 0 and is shown in its formatted form; commit parses this
        // same text back with Double.parseDouble, so the format must stay parseable as a number.
        this.taxAmount = Wallet.format1(intent.getLongExtra("money", 0));
        tvFapiaoJine.setText(taxAmount);
        // The prefill request fires on every view creation and shows no loading dialog, so the
        // form stays editable while it is pending.
        findBillData();//查询之前填写的发票抬头、内容及寄送地址信息
    }


    /**
     * The six region name and code fields stay null until the prefill response or a city selection
     * sets them, and they are sent as they stand at commit.
     */
    String province;

    String provinceCode;

    String city;

    String cityCode;

    String country;

    String countryCode;

    /**
     * Passed to the city list so it can open positioned at the last chosen district; a selection
     * replaces it.
     */
    NewCity cityLastChoose = new NewCity();

    @Click(R.id.tvRegion)
    void selectCity()
    {
        closeSoftKey();
        // hide_item is hidden while the popup is open and made visible again by the popup's
        // dismiss listener.
        hide_item.setVisibility(View.GONE);
        // The popup opens 200 ms later rather than immediately, giving the keyboard hide and the
        // GONE layout change time to apply before it is anchored under tvRegion.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                showCityPop(tvRegion);
            }
        }, 200);
    }

    public void findBillData()
    {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        final String url = HttpTool.FINANCE_URL;
        // No retry policy is set here, so this query keeps Volley's default timeout and retry
        // behaviour, unlike the apply request.
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity()))
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = getSysParams("taxbill.find.query", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    public Response.Listener<String> RequestOkListener2()
    {
        return new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    TaxBillFindLast result = new Gson().fromJson(response, TaxBillFindLast.class);
                    if (result.isSuccess())
                    {
                        tvFapiaoTaitou.setText(result.header);
                        tvFapiaoContent.setText(result.content);

                        // The address block is filled only when an earlier recipient exists;
                        // otherwise the fields keep their layout defaults and the region state
                        // stays null.
                        if(result.recipients != null && result.recipients.length() > 0)
                        {
                            etName.setText(result.recipients);
                            etPhone.setText(result.phone);
                            tvRegion.setText(result.area);
                            etAddress.setText(result.address);

                            province = result.province;
                            provinceCode = result.provinceCode;
                            city = result.city;
                            cityCode = result.cityCode;
                            country = result.country;
                            countryCode = result.countryCode;
                            //记住上次填写的区县，选择城市时弹出界面可定位到该地址
                            cityLastChoose.setRegionName(country);
                            // The district code is parsed into a long only when non-empty; an
                            // empty code leaves cityLastChoose with just the name.
                            if(countryCode != null && countryCode.length() > 0)
                            {
                                cityLastChoose.setRegionCode(Long.valueOf(countryCode));
                            }
                        }
                    }
                    else
                        {
                        toastInfo(result.getErrorMsg());
                    }
                }
                catch (JsonSyntaxException e)
                {
                    // A body that is not valid JSON is logged in develop mode and otherwise
                    // ignored, so the form just stays unfilled.
                    if (MyApp.isDevelop) Log.i("account.idcard.check", response);
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (MyApp.isDevelop) toastInfo(error.toString());
                else toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    /**
     * 提交开票申请请求
     *
     * @param taxAmount//开票金额
     * @param address          //发票地址
     * @param area             //发票区域
     * @param taxBillId        //发票流水ID　多个以逗号隔开
     * @param phone            //手机号码
     * @param recipients       //收件人
     */
    public void applyBillRequset(final String taxAmount, final String address, final String area, final String taxBillId, final String phone, final String recipients,
                                 final String province,final String provinceCode, final String city, final String cityCode, final String country, final String countryCode)
    {
        // Every argument is put into the map as given, so a null region field from an untouched
        // form is placed into the map as null.
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        final String url = HttpTool.FINANCE_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity()))
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = getSysParams("taxbill.apply", "1.0", HttpTool.APP_CODE);
                map.put("taxAmount", taxAmount);
                map.put("address", address);
                map.put("area", area);
                map.put("taxBillId", taxBillId);
                map.put("phone", phone);
                map.put("recipients", recipients);
                map.put("session", getUserInfo().sessionID);
                map.put("city", city);
                map.put("cityCode", cityCode);
                map.put("country", country);
                map.put("countryCode", countryCode);
                map.put("province", province);
                map.put("provinceCode", provinceCode);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        // A 5-second timeout with no retries, so a submit is sent only once by this policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestOkListener()
    {
        return new StringRequest.MyListener<String>()
        {
            @Override
            public void onResponse(String response, Request request)
            {
                if (MyApp.isDevelop) Log.i("taxbill.apply", response);
                RopStatusResult result;
                result = new Gson().fromJson(response, RopStatusResult.class);
                // Success needs both the transport status and the state flag; a successful call
                // with state false falls through to the checks below.
                if (result.isSuccess() && result.state)
                {
                    showBillApplyDialog();
                }
                else if (result.needToast())
                {
                    toastInfo(result.getErrorMsg());
                }
                else if (result.isValidateSession())
                {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
                else if (MyApp.isDevelop) toastInfo(result.getErrorMsg());
            }
        };
    }

    public Response.ErrorListener RequestErrorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (MyApp.isDevelop) toastInfo(error.toString());
                else toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    @Click(R.id.btnCommit)
    void commit()
    {
        // Only these four inputs are checked; the amount and region codes are not, so a region
        // typed by prefill with no codes still passes.
        if(tvRegion.getText().toString().isEmpty()
                || etAddress.getText().toString().isEmpty()
                || etPhone.getText().toString().isEmpty()
                || etName.getText().toString().isEmpty())
        {
            toastInfo("请填写完整开票信息");
            return;
        }

        // The displayed amount is sent scaled by 10000 and rounded to a whole number. For
        // example, "12.5" is sent as "125000".
        double billAmount = Double.parseDouble(tvFapiaoJine.getText().toString().trim());
        // Math.round rather than a cast keeps a product like 11999.9999999 from being truncated to
        // 11999.
        long billAmountValue = Math.round(billAmount * 10000);
        applyBillRequset("" + billAmountValue, etAddress.getText().toString(), tvRegion.getText().toString(),
                checkedTaxBillIds, etPhone.getText().toString(), etName.getText().toString(), province,provinceCode, city, cityCode,country,countryCode);
    }

    private void showBillApplyDialog()
    {
        successDialog = MyCustomDialogFactory.createDialogWithOneBtnTitleImage(getBaseActivity(), "开票申请成功",
                "预计三个工作日内寄出", R.drawable.dialog_yes, "知道了");
        successDialog.setContentColorRes(R.color.secondary_txt_color);
        successDialog.setTitleColorRes(R.color.normal_txt_color);
        // The single button first posts the refresh event and then finishes the host activity, so
        // subscribers get the event before this screen closes.
        successDialog.setOneBtn(new MyCustomDialog.OnBtnClickLisenner()
        {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                getBus().post(new TaxRefreshEvent());
                getActivity().finish();
            }
        });
        successDialog.show();
        // Set after show; with it, a tap outside the dialog does not close it, so the button is
        // the way out.
        successDialog.setCanceledOnTouchOutside(false);
    }

    private void showCityPop(View btnRegion)
    {
        // The list is 375 dp tall and sits in a full-screen FrameLayout whose semi-transparent
        // black background, alpha 136, dims the form behind it.
        CityListView listCityView = new CityListView(getActivity(), false, DimenTool.dip2px(getActivity(), 375));
        listCityView.setIsFirstItemClicked(true);
        listCityView.afterView(false, false, false, cityLastChoose, false);
        listCityView.setBackgroundColor(Color.WHITE);
        FrameLayout fylView = new FrameLayout(getActivity());
        FrameLayout.LayoutParams lptV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lptV.bottomMargin = DimenTool.dip2px(getActivity(), 5);
        fylView.addView(listCityView, lptV);
        fylView.setBackgroundColor(Color.argb(136, 0, 0, 0));
        pop = new PopupWindow(fylView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A tap on the dimmed backdrop, outside the list, dismisses the popup.
        fylView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });

        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A background drawable together with focusable lets the popup take focus and be dismissed
        // by the back key; the drawable is fully transparent, so the backdrop colour still shows.
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.showAsDropDown(btnRegion, 0, 1);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss() {
                hide_item.setVisibility(View.VISIBLE);
            }
        });
        listCityView.setSelectCityListener(new CityListView.SelectCityListener() {
            @Override
            public void select(NewCity selectedCity) {
                cityLastChoose = selectedCity;
                // Walks up two levels from the chosen region: parentCity1 is its parent and
                // parentCity2 its grandparent, both looked up by parent code in the local city
                // database.
                NewCity parentCity1 = NewCityDBHelper.getDaoSession(getActivity()).getCityDao()
                        .getParentCity(selectedCity.getParentCode());
                NewCity parentCity2 = NewCityDBHelper.getDaoSession(getActivity()).getCityDao()
                        .getParentCity(parentCity1.getParentCode());
                // A grandparent that exists and is not in CityListView's contains set means a
                // three-level province, city and district pick; otherwise the parent is treated as
                // the province and the selection as the city.
                if (parentCity2 != null && !CityListView.contains(parentCity2.regionCode)){
                    //省 市 区
                    province = parentCity2.getRegionName();
                    provinceCode = "" + parentCity2.getRegionCode();
                    city = parentCity1.getRegionName();
                    cityCode = "" + parentCity1.getRegionCode();
                    country = selectedCity.getRegionName();
                    countryCode = "" + selectedCity.getRegionCode();
                    tvRegion.setText(parentCity2.getRegionName() + parentCity1.getRegionName()+selectedCity.getRegionName());
                } else {
                    // 市 区
                    province = parentCity1.getRegionName();
                    provinceCode = "" + parentCity1.getRegionCode();
                    city = selectedCity.getRegionName();
                    cityCode = "" + selectedCity.getRegionCode();
                    // In the two-level case the district is cleared to empty strings, so a
                    // district from an earlier pick is not sent.
                    country = "";
                    countryCode = "";
                    // When parent and selection share a name, it is shown once; for example parent
                    // "A" and selection "A" show "A", not "AA".
                    if (parentCity1.getRegionName().equals(selectedCity.getRegionName()))
                        tvRegion.setText(parentCity1.getRegionName());
                    else
                        tvRegion.setText(parentCity1.getRegionName()+selectedCity.getRegionName());
                }
                // Dismissing here also triggers the dismiss listener, which shows hide_item again.
                pop.dismiss();
            }
        });
    }
    /**
     * Empty marker posted on the bus after a successful application; it carries no data.
     */
    public static class TaxRefreshEvent
    {

    }
}
