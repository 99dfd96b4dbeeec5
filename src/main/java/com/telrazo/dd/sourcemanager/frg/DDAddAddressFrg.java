/*
 * Screen fragment for creating or editing one address. It reads an existing zone and city from the
 * host activity's intent and lets the user pick a location in ChooseDetailAddressActivity. When
 * the title bar's confirm event arrives it checks the form and posts a create or modify call
 * through Volley. cityWithRegionCode carries coordinates and region from the intent and the picker
 * result into the request, and whether zoneBean is null decides add versus modify for the dialog
 * text and the API method. One in-flight flag blocks repeat submits until the success or error
 * listener clears it. On success the saved zone goes back through setResult and the activity then
 * finishes.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.sourcemanager.activity.ChooseDetailAddressActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_add_address)
public class DDAddAddressFrg extends BaseFragment {
    @ViewById(R.id.tv_location_des)
    TextView tvLocationDes;
    @ViewById(R.id.et_contact_name)
    EditText etContactName;

    @ViewById(R.id.et_address_detail_name)
    EditText etAddressDetailName;

    @ViewById(R.id.et_contact_tel)
    EditText etContactTel;

    /**
     * Holds the coordinates and region sent with the request; filled from the intent, overwritten
     * from zoneBean when editing, and updated by the picker result, so it may stay null until one
     * of these sets it.
     */
    private City cityWithRegionCode;
    /**
     * Non-null only when the intent carries a zone; its presence selects the modify method, the
     * edit dialog text and the zoneCode that is sent.
     */
    private DDZoneBean zoneBean;


    private LoadingDialog mLoadingDialog;

    /**
     * Read from the intent with a default of true and kept apart from zoneBean; it only chooses
     * the success toast and whether previousZoneCode is returned.
     */
    private boolean isAdd;

    /**
     * Returns the AndroidAnnotations-generated subclass, which performs the view injection and
     * calls the annotated methods.
     */
    public static DDAddAddressFrg build() {
        return new DDAddAddressFrg_();
    }

    /**
     * Runs after view injection, so the EditTexts exist when they are filled and given filters.
     */
    @AfterViews
    public void afterView() {
        isAdd = getActivity().getIntent().getBooleanExtra("isAdd", true);
        zoneBean = getActivity().getIntent().getParcelableExtra("zone");
        cityWithRegionCode = getActivity().getIntent().getParcelableExtra("city");
        // When editing, region and coordinates are copied from the zone over any city extra, so
        // the saved point is resubmitted unless the user picks a new one.
        if (zoneBean != null) {//编辑地址
            autoCompleteAddressInfo(zoneBean);
            if (cityWithRegionCode == null) {
                cityWithRegionCode = new City();
            }
            cityWithRegionCode.regionCode = zoneBean.regionCode;
            cityWithRegionCode.regionName = zoneBean.regionName;
            cityWithRegionCode.latitude = zoneBean.lat;
            cityWithRegionCode.longitude = zoneBean.lon;
        }

        // The filter rejects the whole inserted chunk if any character in it is not a letter,
        // digit, underscore or hyphen: returning "" drops the input, returning null keeps it.
        // Typing "a-1" passes, while pasting "a b" inserts nothing. Character.isLetterOrDigit also
        // accepts non-Latin letters, so Chinese names pass.
        InputFilter[] mInputFilter = {new InputFilter() { //只允许字母、数字、"_"和"-"
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") &&
                            !Character.toString(source.charAt(i)).equals("-"))
                        return "";
                }
                return null;
            }
        }};
        etAddressDetailName.setSelection(etAddressDetailName.getText().toString().length());//把光标移到名字的最后面来
        etAddressDetailName.setFilters(mInputFilter);
        etContactName.setFilters(mInputFilter);
        // Caps the phone field at 11 characters, the same length isChinaPhoneLegal requires.
        etContactTel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

    }

    /**
     * Name and address are always overwritten; the contact name and phone are set only when the
     * zone has non-empty values.
     */
    private void autoCompleteAddressInfo(DDZoneBean bean) {//自动填充信息
        etAddressDetailName.setText(bean.zoneName);
        tvLocationDes.setText(bean.address);
        if (!TextUtils.isEmpty(bean.contastName)) {
            etContactName.setText(bean.contastName);
        }
        if (!TextUtils.isEmpty(bean.contastTel)) {
            etContactTel.setText(bean.contastTel);
        }
    }

    /**
     * Receives title bar button events from the bus, and only the confirm_address_detail event
     * starts a save. The checks run in order: name, contact, phone presence, phone format,
     * location. The first failure shows a toast and returns without sending a request.
     */
    @Subscribe
    public void titleClick(TitleFragment.TitleButton button) {
        if ("confirm_address_detail".equals(button.name)) {
            //地址详情名称
            String addressName = etAddressDetailName.getText().toString().trim();

            if (TextUtils.isEmpty(addressName)) {
                toastInfo("请输入地址名称");
                return;
            }

            //联系人姓名
            String contactName = etContactName.getText().toString().trim();
            if (TextUtils.isEmpty(contactName)) {
                toastInfo("请输入联系人姓名");
                return;
            }

            //联系人手机
            String contactTel = etContactTel.getText().toString().trim();
            if (TextUtils.isEmpty(contactTel)) {
                toastInfo("请输入联系人电话");
                return;
            }

            if (!isChinaPhoneLegal(contactTel)) {
                toastInfo("请输入正确的手机号");
                return;
            }

            String loction = tvLocationDes.getText().toString().trim();
            if (TextUtils.isEmpty(loction)) {
                toastInfo("请选择地址");
                return;
            }

            // hideSoftKey acts only on a field that has focus, so calling it on all three closes
            // the keyboard whichever field was active.
            hideSoftKey(etAddressDetailName);
            hideSoftKey(etContactName);
            hideSoftKey(etContactTel);

            // lat and lon come from cityWithRegionCode rather than the text view; the shown
            // address and the sent coordinates match only because afterView and onResult update
            // both together.
            AddCondition addCondition = new AddCondition();
            addCondition.lat = cityWithRegionCode.latitude;
            addCondition.lon = cityWithRegionCode.longitude;
            addCondition.address = tvLocationDes.getText().toString().trim();
            addCondition.geoType = 2;
            addCondition.zoneName = addressName;
            addCondition.contastName = contactName;
            addCondition.contastTel = contactTel;

            addOrModifyAddressDetail(addCondition);
        }
    }

    /**
     * Empties the name field and puts focus back on it so the user can retype at once.
     */
    @Click(R.id.ic_address_name_clear)
    public void clearAddressName() {
        etAddressDetailName.setText("");
        etAddressDetailName.requestFocus();
    }

    @Click(R.id.rl_location_detail)
    public void chooseAddress() {
        Intent intent = new Intent(getActivity(), ChooseDetailAddressActivity.class);
        if (cityWithRegionCode != null) {
            intent.putExtra("curr_address", cityWithRegionCode);
        }
        // Request code 132 is the one the onResult handler below listens for; the current point is
        // passed only when one is known.
        startActivityForResult(intent, 132);
    }

    /**
     * AndroidAnnotations injects the named extras from the result intent. Only result code 230 is
     * handled. The picked coordinates always replace the stored ones, while region code and name
     * change only when a city came back; otherwise the earlier region is kept.
     */
    @OnActivityResult(132)
    public void onResult(int resultCode, @OnActivityResult.Extra ChooseDetailAddressActivity.AddressPoint addressPoint,
                         @OnActivityResult.Extra City currCity) {
        if (resultCode == 230) {
            tvLocationDes.setText(addressPoint.address);
            if (cityWithRegionCode == null) {
                cityWithRegionCode = new City();
            }
            cityWithRegionCode.latitude = addressPoint.point.getLatitude();
            cityWithRegionCode.longitude = addressPoint.point.getLongitude();

            if (currCity != null) {
                cityWithRegionCode.regionCode = currCity.regionCode;
                cityWithRegionCode.regionName = currCity.regionName;
            }
        }
    }


    /**
     * Set before a request is queued and cleared by both listeners, so a second confirm tap while
     * waiting is ignored.
     */
    private boolean isNetworkRequesting;

    private void addOrModifyAddressDetail(final AddCondition condition) {
        if (isNetworkRequesting) {
            return;
        } else {
            isNetworkRequesting = true;
            showLoadingDialog(zoneBean == null ? "添加，请稍后..." :"修改，请稍后");
        }
        String url = HttpTool.OTHER_URL;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // Params are built in getParams, which Volley calls when it sends the request, so the
        // session id is read at send time.
        RopStringRequest reqAddEdit = new RopStringRequest(Request.Method.POST, url, addOrModifySuccessListener(), addOrModifyErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params;
                // zoneBean decides the method: company.address.create when null, otherwise
                // company.address.modify, which also sends the edited zone's zoneCode.
                if (zoneBean == null) {//添加地址
                    params = getSysParams("company.address.create", "1.0", HttpTool.APP_CODE);
                    condition.session = getUserInfo().getSessionID();
                    condition.addressImage = "a";
                    params.putAll(condition.getValueMap(condition));
                } else {//编辑地址
                    params = getSysParams("company.address.modify", "1.0", HttpTool.APP_CODE);
                    condition.session = getUserInfo().getSessionID();
                    condition.zoneCode = zoneBean.zoneCode;
                    condition.addressImage = "a";
                    params.putAll(condition.getValueMap(condition));
                }

                //签名
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 30-second timeout with zero retries, so a POST that timed out is not sent again.
        reqAddEdit.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0));
        // Tagging with the fragment lets requests for this screen be cancelled by tag through the
        // queue.
        reqAddEdit.setTag(this);
        requestQueue.add(reqAddEdit);
    }

    private StringRequest.MyListener<String> addOrModifySuccessListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String content, Request<String> requestUrl) {
                // The flag is cleared before parsing, so a new submit is possible even if parsing
                // throws.
                isNetworkRequesting = false;
                try {
                    // Gson maps the whole response onto DDZoneBean, which carries both the status
                    // and the saved zone.
                    DDZoneBean responseZone = new Gson().fromJson(content, DDZoneBean.class);
                    if (responseZone.isSuccess()) {
                        if (responseZone != null) {
                            Intent intent = new Intent();
                            intent.putExtra("zone", responseZone);
                            // isFromSource is passed through from the launching intent, with a
                            // default of true.
                            intent.putExtra("isFromSource", getActivity().getIntent().getBooleanExtra("isFromSource", true));
                            intent.putExtra("isAdd", isAdd);
                            if (isAdd) {
                                toastInfo("添加成功");
                            } else {
                                toastInfo("编辑成功");
                                // Edits also return the code of the zone that was changed, taken
                                // from zoneBean.
                                intent.putExtra("previousZoneCode", zoneBean.zoneCode);
                            }
                            // The result code 230 is the same value this fragment accepts from the
                            // picker. The finish call is posted 15 ms later on a Handler instead
                            // of running inline.
                            getActivity().setResult(230, intent);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().finish();
                                }
                            }, 15);
                        }
                    } else {
                        // A session failure hands the original request to SessionHelper; any other
                        // server error shows its message only in develop builds and is otherwise
                        // silent.
                        if (responseZone.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(requestUrl);
                        } else {
                            if (MyApp.isDevelop) {
                                toastInfo(responseZone.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("添加地址解析json错误");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every branch and after both catch blocks, so the loading dialog is
                // dismissed however the response ends.
                dismissLoadingDialog();
            }
        };
    }

    /**
     * On a network failure the flag is reset, the raw Volley error is shown in develop builds and
     * a generic message otherwise, and the dialog is dismissed.
     */
    private Response.ErrorListener addOrModifyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isNetworkRequesting = false;
                if (MyApp.isDevelop) {
                    toastInfo("添加地址" + volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
                dismissLoadingDialog();
            }
        };
    }

    /**
     * The dialog is created once and reused. Touches outside do not cancel it, so it stays up
     * until a listener dismisses it.
     */
    private void showLoadingDialog(String dialogTxt) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(dialogTxt);
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The isShowing check makes a dismiss call harmless when no dialog is visible.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void openSoftKey(EditText et) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(MyApp.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the given field and then also calls toggleSoftInput with
        // SHOW_FORCED.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);

        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKey(EditText et) {
        if (et.isFocused()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(MyApp.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested first, and opening the keyboard is delayed 200 ms on a Handler.
        etAddressDetailName.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openSoftKey(etAddressDetailName);
            }
        }, 200);
    }

    /**
     * Hides the keyboard for whichever field has focus when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideSoftKey(etAddressDetailName);
        hideSoftKey(etContactName);
        hideSoftKey(etContactTel);
    }

    /**
     * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then eight more digits. For
     * example 13000000000 matches, while 12000000000 (second digit 2) and 1300000000 (ten digits)
     * fail. The pattern is compiled again on each call.
     */
    private boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        Pattern p1 = Pattern.compile(regExp);
        Matcher m = p1.matcher(str);
        return m.matches();
    }

    /**
     * Fields sent for both create and modify; session, zoneCode and addressImage are set in
     * getParams, and zoneMemo and path are never assigned in this fragment.
     */
    private class AddCondition extends BaseRequestCondition {
        //地址位置
        public double lat;
        //地址
        public String address;
        //地址类型
        public byte geoType = 2;
        //窖点名称
        public String zoneName;
        //窖点id
        public String zoneCode;
        //备注
        public String zoneMemo;
        //路径
        public String path;
        //联系人
        public String contastName;
        //联系人电话
        public String contastTel;
        //地址图片
        public String addressImage;
        public double lon;
    }

}
