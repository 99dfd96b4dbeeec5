/*
 * Lets the user pick phone contacts and invite each one as a member of the current company.
 * getLinkMan loads every stored contact into linkManList, and MyAdapter shows them under sticky
 * first-letter headers; the letter bar jumps to the first contact with that letter. Typing in the
 * search box queries the contact DAO and shows the matches in a separate list through
 * MyCityAdapter. Tapping a row's add button sets that contact's state and calls addMem, which
 * posts a member-create request. The response listeners then confirm the invite, mark the contact
 * as unaddable, or roll its state back, and refresh the lists.
 */
package com.telrazo.dd.me.frg;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.LinkMan;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.item.AddMemberItem;
import com.telrazo.dd.wallet.activity.DDAddMemFromBookActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.db2.LinkManDao;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.AutoDismisstText;
import com.telrazo.ixlebex.view.LetterLinearLayout;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DDAddMemFromBookFrg extends BaseFragment implements LetterLinearLayout.OnAlphaChangedListener {

    StickyListHeadersListView stickListView;
    LetterLinearLayout letterView;
    EditText searchContentEdit;
    ListView cityListView;
    MyAdapter adapter;
    MyCityAdapter cityAdapter;
    /**
     * Distinct first letters of the contacts' pingyin, in load order, with "#" standing for
     * contacts that have none; MyAdapter returns it as its sections.
     */
    List<String> keyArrayList;
    /**
     * All contacts behind the main list. LinkMan.state drives the add button: 0 lets a tap send an
     * invite, 1 is set when one is sent, 2 is set when the server says the account already exists,
     * and a network error puts it back to 0.
     */
    List<LinkMan> linkManList;
    int selectedCount;
    DDCompany ddCompany;
    AutoDismisstText hintText;
    List<LinkMan> selectedLinkMan;
    /**
     * Latest search result, replaced on every keystroke; MyCityAdapter reads this field directly,
     * so a notify is enough to show a new result.
     */
    List<LinkMan> searchedLinkMan;
    /**
     * Set once any invite is sent from the search list; onDestroy checks it.
     */
    boolean isSearched;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dd_frg_addmem_frombook, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // May be null, in which case addMem sends nothing.
        ddCompany = UserDB.getDDcompany(getActivity());
        stickListView = (StickyListHeadersListView) view.findViewById(R.id.stickyList);
        letterView = (LetterLinearLayout) view.findViewById(R.id.letterLL);
        searchContentEdit = (EditText) view.findViewById(R.id.searchContent);
        cityListView = (ListView) view.findViewById(R.id.cityListView);
        hintText = (AutoDismisstText) view.findViewById(R.id.hintText);

        searchContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = searchContentEdit.getText().toString();
                // Clearing the box only hides the results; searchedLinkMan keeps the last matches.
                if (content.equals("")) {
                    cityListView.setVisibility(View.GONE);
                }else {
                    LinkManDao linkManDao = LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao();
                    searchedLinkMan = linkManDao.search(content);
                    if (searchedLinkMan != null && searchedLinkMan.size() > 0) {
                        // The adapter is created on the first non-empty result and only notified
                        // afterwards, because its count and rows come from the searchedLinkMan
                        // field.
                        if (cityAdapter == null) {
                            cityAdapter = new MyCityAdapter();
                            cityListView.setAdapter(cityAdapter);
                        } else {
                            cityAdapter.notifyDataSetChanged();
                        }
                        cityListView.setVisibility(View.VISIBLE);
                    } else {
                        cityListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
        letterView.setOnAlphaChangedListener(this);
        // keyArrayList must exist before getLinkMan runs, since getLinkMan adds the letters to it.
        keyArrayList = new ArrayList<String>();
        selectedLinkMan = new ArrayList<LinkMan>();
        getLinkMan();

    }

    @Override
    public void OnAlphaChanged(String s, int index) {
        // Blank letters are ignored; "↑" scrolls to the top instead of looking up a contact.
        if (s != null && s.trim().length() > 0) {
            if (s.equals("↑")) {
                stickListView.setSelection(0);
            } else {
                // For example, with s "L" and the first pingyin starting with "l" at position 12,
                // the list scrolls to row 12; a letter with no contacts gives 0 and so also
                // scrolls to the top.
                int mIndex = getIndex(s);
                showHint(s);
                stickListView.setSelection(mIndex);
            }
        }
    }

    @Override
    public void OnUp() {

    }

    /**
     * First back press only hides open search results; a second one finishes the activity.
     */
    @Subscribe
    public void backEvent(DDAddMemFromBookActivity.BackEvent e) {
        if (cityListView.getVisibility() == View.VISIBLE) {
            cityListView.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // When an invite was sent from search, the searched contacts get state 0 again before the
        // fragment goes away.
        if (searchedLinkMan != null) {
            if (isSearched) {
                for (int i = 0; i < searchedLinkMan.size(); i++) {
                    searchedLinkMan.get(i).state = 0;
                }
            }

        }
        super.onDestroy();
    }

    public void showHint(String word) {
        if (hintText.getVisibility() == View.VISIBLE) {
            hintText.setText(word);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(word);
        }

    }


    /**
     * Linear scan for the first contact whose pingyin starts with the given letter, ignoring case;
     * contacts with empty pingyin are skipped.
     */
    private int getIndex(String data) {
        int mIndex = 0;
        for (int i = 0; i < linkManList.size(); i++) {
            LinkMan linkMan = linkManList.get(i);
            if (!TextUtils.isEmpty(linkMan.pingyin)) {
                if (linkMan.pingyin.substring(0, 1).equalsIgnoreCase(data)) {
                    mIndex = i;
                    break;
                }
            }
        }

        return mIndex;
    }


    /**
     * Main list adapter over linkManList; rows are AddMemberItem views and headers group rows by
     * the first pingyin letter.
     */
    public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new header TextView is built on every call, so convertView is not reused here.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 28f));
            TextView view = new TextView(getActivity());
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(Color.parseColor("#8c8c8c"));
            view.setBackgroundColor(Color.parseColor("#e6e6e6"));
            view.setLayoutParams(params);
            view.setTextSize(17f);
            view.setPadding(DimenTool.dip2px(getActivity(), 10f), 0, 0, 0);
            convertView = view;
            convertView.setTag(view);
            String t = linkManList.get(position).pingyin;
            if (t == null || TextUtils.isEmpty(t)) {
                view.setText("#");
            } else {
                view.setText(t.substring(0, 1));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with the same id share one header, e.g. "li" and "liu" both give 'l' (108); an
            // empty pingyin gives 0, shown as "#".
            char c = 0;
            if (linkManList.get(position).pingyin != null && linkManList.get(position).pingyin.length() >= 1) {
                c = linkManList.get(position).pingyin.substring(0, 1).charAt(0);
            }
            return c;
        }

        @Override
        public int getCount() {
            return linkManList != null ? linkManList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return linkManList.get(position).pingyin != null && linkManList.get(position).pingyin.length() >= 1 ? linkManList
                    .get(position).pingyin.substring(0, 1) : "#";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddMemberItem p;
            // Rows are recycled: the AddMemberItem is stored as its own tag and fetched back on
            // reuse.
            if (convertView == null) {
                p = AddMemberItem.build(getActivity());
                convertView = p;
                convertView.setTag(p);
            } else {
                p = (AddMemberItem) convertView.getTag();
            }

            final LinkMan link = linkManList.get(position);
            TextView addText = (TextView) p.findViewById(R.id.addText) ;
            // The listener is set again on every call because a recycled row may now show a
            // different contact.
            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only state 0 sends an invite, so repeated taps while a request is pending or
                    // after it succeeded do nothing.
                    if(link.state == 0){
                        link.state = 1;
                        addMem(link);
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            p.update(link);
            return convertView;
        }

        @Override
        public Object[] getSections() {
            return keyArrayList.toArray();
        }

        @Override
        public int getPositionForSection(int section) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    /**
     * Adapter for the search result list; it reads searchedLinkMan directly.
     */
    public class MyCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchedLinkMan != null ? searchedLinkMan.size() : 0;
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
            AddMemberItem p;
            if (convertView == null) {
                p = AddMemberItem.build(getActivity());
                convertView = p;
                convertView.setTag(p);
            } else {
                p = (AddMemberItem) convertView.getTag();
            }

            final LinkMan link = searchedLinkMan.get(position);
            TextView addText = (TextView) p.findViewById(R.id.addText) ;
            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(link.state == 0){
                        // Marks that search results were changed so onDestroy resets their state.
                        isSearched = true;
                        link.state = 1;
                        // keep the same contact in the full list in sync
                        for (int i = 0; i < linkManList.size(); i++) {
                            // Matched by id rather than by reference, since the search result
                            // comes from a separate DAO query.
                            if(linkManList.get(i).getId() .equals(link.getId())){
                                linkManList.get(i).state = 1;
                            }
                        }
                        addMem(link);
                        // Both lists are refreshed, then the results are hidden and the keyboard
                        // closed so the main list shows the updated row.
                        cityAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        cityListView.setVisibility(View.GONE);
                        if(softKeyIsOpen()) {
                            closeSoftKey();
                        }
                    }
                }
            });
            p.update(link);



            return convertView;
        }

    }


    /**
     * Loads all contacts, clears their isSelect flag, collects the section letters and attaches
     * MyAdapter; when the DAO returns null no adapter is set and the main list stays empty.
     */
    public void getLinkMan() {
        // Uses a new DAO session, while the search uses the helper's session.
        LinkManDao db = LinkManDBHelper.getDaoMaster(getActivity()).newSession().getLinkManDao();
        linkManList = db.getAllLinkMan();
        if (linkManList != null) {
            String key;
            for (int i = 0; i < linkManList.size(); i++) {
                LinkMan p = linkManList.get(i);
                p.isSelect = false;
                if (p.pingyin != null && p.pingyin.length() >= 1) {
                    key = p.pingyin.substring(0, 1);
                } else {
                    key = "#";
                }
                // Duplicates are skipped, e.g. pingyin "li", "liu", "ma" give the keys "l" and
                // "m".
                if (!keyArrayList.contains(key)) {
                    keyArrayList.add(key);
                }
            }
            adapter = new MyAdapter();
            stickListView.setAdapter(adapter);

        }
    }


    /**
     * Posts a company.member.create request for one contact; the caller has already set its state
     * to 1, and the listeners settle it.
     */
    private void addMem(final LinkMan linkMan) {
        if (ddCompany != null) {
            RequestQueue reQueue = BaseVolley.getRequestQueue(getActivity());
            final Response.ErrorListener errorListener = RequestErrorListener();
            // On failure the contact goes back to state 0 in both lists, both adapters refresh,
            // and the shared error listener shows the toast.
            RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.URLS3, RequestOkListener(linkMan), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    linkMan.state = 0;
                    for (int i = 0; i < linkManList.size(); i++) {
                        if (linkManList.get(i).getId().equals(linkMan.getId())) {
                            linkManList.get(i).state = 0;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (cityAdapter != null) {
                        cityAdapter.notifyDataSetChanged();
                    }
                    errorListener.onErrorResponse(error);
                }
            },
                    ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The system parameters come first, then the company code, the contact's phone
                    // and name, source type "2" and the user session.
                    Map<String, String> params = getSysParams("company.member.create", "1.0", HttpTool.APP_CODE);
                    params.put("companyCode", ddCompany.cmpny.companyCode);
                    params.put("memberMobile", linkMan.telephone);
                    params.put("memberName", linkMan.name);
                    params.put("memberSourceType", "2");
                    params.put("session", getUserInfo().sessionID);
                    // sign runs after every parameter has been added.
                    sign(params, HttpTool.APP_SECRET);
                    return params;
                }
            };
            // Tagging with the fragment lets its requests be cancelled as a group through
            // RequestQueue.cancelAll.
            request.setTag(this);
            reQueue.add(request);
        }
    }

    /**
     * Parses the response as RopStatusResult. On success the contact keeps state 1, so its button
     * stays inactive.
     */
    public StringRequest.MyListener<String> RequestOkListener(final LinkMan linkMan) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response, RopStatusResult.class);


                if (result.isSuccess() && result.state) {
                    toastInfo("邀请短信已发出");

                } else {
                    if (result.needToast()) {
                        // An account that already exists gets a dialog and state 2 in both copies,
                        // so that contact cannot be sent again; other needToast errors just toast
                        // the message.
                        if (result.getSubErrorCode().equals("isv.company-member-create-service-error:ACCOUNT_HAS_EXIST_ERROR")) {
                            OneBtnDialog dialog = new OneBtnDialog(getActivity());
                            dialog.setTitle("无法添加");
                            dialog.setMessage(linkMan.telephone + "手机号已注册或已加入其它公司，请添加未注册的手机号。");
                            dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            linkMan.state = 2;
                            for (int i = 0; i < linkManList.size(); i++) {
                                if (linkManList.get(i).getId().equals(linkMan.getId())) {
                                    linkManList.get(i).state = 2;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            toastInfo(result.getErrorMsg());
                        }

                    } else if (result.isValidateSession()) {
                        // An invalid session is handed, with the failed request, to SessionHelper.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    /**
     * Shared network failure handler: development builds show the raw Volley error, others a
     * generic message.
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

}
