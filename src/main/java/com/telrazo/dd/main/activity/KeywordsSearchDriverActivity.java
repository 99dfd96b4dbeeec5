/*
 * Searches drivers by a typed keyword and pages the results into a pull-to-refresh list. A button
 * tap or the keyboard search action resets the offset and requests the first page through
 * KeywordsSearchDriverEngine; pulling up from the end advances the offset and requests the next.
 * onKeywordsSearchDriver replaces driverList, onLoadMore appends to it, and the inner adapter
 * reads that list directly.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.item.DDAddressBookDriverItem;
import com.telrazo.dd.main.engine.KeywordsSearchDriverEngine;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_keywords_search_driver)
public class KeywordsSearchDriverActivity extends BaseActivity implements
        KeywordsSearchDriverEngine.OnKeywordsSearchDriverListener, TextView.OnEditorActionListener {

    // 手机号码格式
    private static final String CHINA_PHONE_REG_EXP = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";

    /**
     * Page size for every request; a reply with at least this many rows is taken to mean more
     * pages may exist.
     */
    private static final int PAGE_LIMIT = 10;

    @ViewById(R.id.et_search)
    EditText etSearch;

    @ViewById(R.id.iv_clear)
    ImageView ivClear;

    @ViewById(R.id.lv_driver)
    PullToRefreshListView lvDriver;

    /**
     * Offset of the last requested page: 0 after each new search, raised by limit before a
     * load-more, lowered again if it fails.
     */
    private int start;
    private int limit = PAGE_LIMIT;
    /**
     * Keyword of the last submitted search, so load-more pages use it rather than whatever the
     * edit box now holds.
     */
    private String currKeywords;

    /**
     * Rows shown by DriverAdapter and indexed by the click handler; may be null.
     */
    private ArrayList<DDDriver> driverList;
    private KeywordsSearchDriverEngine searchEngine;

    private DriverAdapter mAdapter = new DriverAdapter();

    private LoadingDialog mDialog;

    public static Intent build(Context context) {
        return KeywordsSearchDriverActivity_.intent(context).get();
    }

    @AfterViews
    public void afterViews() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        etSearch.setOnEditorActionListener(this);

        lvDriver.getRefreshableView().setDividerHeight(0);
        lvDriver.getRefreshableView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = DDDriverDetailActivity.intentBuilder(KeywordsSearchDriverActivity.this);
                // ListView positions include header rows added by the pull-to-refresh view, so
                // subtracting the header count gives the driverList index: with one header,
                // position 1 maps to 0.
                int index = position - lvDriver.getRefreshableView().getHeaderViewsCount();
                intent.putExtra("usercode", driverList.get(index).user.userCode);
                startActivity(intent);
            }
        });

        // Paging stays off until a reply fills a whole page.
        lvDriver.setMode(PullToRefreshBase.Mode.DISABLED);
        lvDriver.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset moves forward before the request, e.g. from 0 to 10 with limit 10;
                // onLoadMore puts it back if the request fails.
                start = start + limit;
                getSearchEngine().setReq(true, currKeywords, start, limit).fetchDataByNetwork();
            }
        });
        lvDriver.setAdapter(mAdapter);
    }

    @Click(R.id.iv_back)
    public void back() {
        onBackPressed();
    }

    @Click(R.id.iv_clear)
    public void clearInputContent() {
        etSearch.setText("");
    }

    @Click(R.id.tv_search)
    public void searchDriver() {
        // An empty box only shows a toast asking for a plate number, phone number or name; no
        // request is sent.
        if (TextUtils.isEmpty(etSearch.getText())) {
            Toast.makeText(this, "请输入车牌号、手机号或姓名", Toast.LENGTH_SHORT).show();
        } else {
            showLoadingDialog("查询中...");
            currKeywords = etSearch.getText().toString();
            start = 0;
            getSearchEngine().setReq(false, currKeywords, start, limit).fetchDataByNetwork();
        }
    }

    /**
     * lazily creates the keyword search engine
     *
     * @return
     */
    private KeywordsSearchDriverEngine getSearchEngine() {
        // Created on first use and reused afterwards, so every request goes through one engine
        // with this activity as its listener.
        if (searchEngine == null) {
            searchEngine = new KeywordsSearchDriverEngine(this).setmListener(this);
        }
        return searchEngine;
    }

    @Override
    public void onKeywordsSearchDriver(boolean isSuccessful, final ArrayList<DDDriver> driverList, final String currInputKeywords) {
        if (isSuccessful) {
            this.driverList = driverList;
            //搜索结果为空时，若关键字是合法的手机号码，则提示短信邀请
            if (driverList == null || driverList.size() == 0) {
                // Only a keyword matching the mobile-number pattern brings up the invite dialog;
                // any other empty result just shows a toast.
                if (isChinaPhoneLegal(currInputKeywords)) {
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    dialog.setTitle("该用户不存在");
                    SpannableStringBuilder contentTxt = new SpannableStringBuilder("号码(" + currInputKeywords + ")还不是司机宝用户！邀请他加入司机宝，便于以后更好的合作与沟通!");
                    // Read before the dialog opens and held as final, so the button handler can
                    // put the company name and contact name into the SMS text.
                    final DDCompany cmpy = UserDB.getDDcompany(getActivity());
                    // Two characters precede '(', so the span runs from index 2 to length+4,
                    // covering the number and its parentheses: for 11 digits, indices 2 through
                    // 14.
                    contentTxt.setSpan(new ForegroundColorSpan(0xFF00B300), 2, currInputKeywords.length() + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    dialog.setMessage(contentTxt);
                    dialog.setPositiveBtn("短信邀请", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to
                            // the typed number, and the sms_body extra pre-fills the text.
                            Uri smsToUri = Uri.parse("smsto:" + currInputKeywords);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            intent.putExtra("sms_body", getString(R.string.smsContent3, cmpy.cmpny.companyName, cmpy.cmpny.linkMan));
                            startActivity(intent);
                        }
                    });
                    dialog.setNegativeBtn("忽略", null);
                    dialog.show();
                } else {
                    Toast.makeText(this, "未查询到相关司机", Toast.LENGTH_SHORT).show();
                }
            }

            mAdapter.notifyDataSetChanged();
            lvDriver.onRefreshComplete();
            // Pull-up paging turns on only when this reply is a full page: with limit 10, 10 rows
            // enable it and 7 rows disable it.
            if (driverList != null && driverList.size() >= limit) {
                lvDriver.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                lvDriver.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            lvDriver.onRefreshComplete();
        }

        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(boolean isSuccessful, ArrayList<DDDriver> driverList) {
        if (isSuccessful) {
            if (this.driverList == null) {
                this.driverList = new ArrayList<>();
            }
            if (driverList != null) {
                this.driverList.addAll(driverList);
            }
            mAdapter.notifyDataSetChanged();
            lvDriver.onRefreshComplete();
            //满一页时允许上拉加载更多
            if (driverList != null && driverList.size() >= limit) {
                lvDriver.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                lvDriver.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            // Undoes the advance made in onRefresh so a retry asks for the same page, e.g. 10 back
            // to 0.
            start = start - limit;
            lvDriver.onRefreshComplete();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchDriver();
                break;
        }
        // Returns true for every action id, so any editor action is consumed here, not only the
        // search action.
        return true;
    }

    /**
     * 司机列表适配器
     */
    final class DriverAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return driverList == null ? 0 : driverList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; the row click handler reads driverList instead of
            // going through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are only rebound; new rows come from DDAddressBookDriverItem.builder,
            // which is why the cast below holds.
            if (convertView == null) {
                convertView = DDAddressBookDriverItem.builder(KeywordsSearchDriverActivity.this);
            }
            DDAddressBookDriverItem item = (DDAddressBookDriverItem) convertView;
            item.update(driverList.get(position));
            return convertView;
        }
    }

    private void showLoadingDialog(String content) {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }

        if (!TextUtils.isEmpty(content)) {
            mDialog.setMessage(content);
        }
        mDialog.show();

    }

    private void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    /**
     * 方法：判断是否是可用的电话号码
     *
     * @param phone
     * @return boolean true:合法；false：不合法
     * @throws java.util.regex.PatternSyntaxException
     */
    private boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile(CHINA_PHONE_REG_EXP);
            Matcher matcher = pattern.matcher(phone);
            // matches() requires the whole string to fit: 13812345678 passes, while the same
            // digits with a leading + fail.
            result = matcher.matches();
        }
        return result;
    }

}
