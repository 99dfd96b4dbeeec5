/*
 * Lets the user pick message recipients from the locally stored contacts. They are listed under
 * sticky headers by the first letter of each contact's pingyin, with a letter bar for jumping and
 * a search box that opens a results overlay. onViewCreated reads the preselected contacts and
 * message body from the intent and binds the views. getLinkMan then loads all contacts, marks
 * those matching the preselection, collects the distinct first-letter keys and installs MyAdapter.
 * Tapping a row toggles its isSelect flag and updates selectedCount and selectedLinkMan together.
 * The confirm button, or a tap on one search result, starts SendSmsActivity with the chosen
 * contacts and the unchanged body, then finishes this screen.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.db2.LinkManDao;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.ContactListItem;
import com.telrazo.ixlebex.main.activity.SendSmsActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.AutoDismisstText;
import com.telrazo.ixlebex.view.LetterLinearLayout;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SmsSelectLinkManFrg extends BaseFragment implements LetterLinearLayout.OnAlphaChangedListener{
    StickyListHeadersListView stickListView;
    LetterLinearLayout letterView;
    List<LinkMan> linkManList;
    /**
     * Kept apart from selectedLinkMan.size(), but getLinkMan and the row click handler change both
     * at the same time.
     */
    int selectedCount;
    MyAdapter adapter;
    TextView countText;
    TextView sureText;
    EditText searchContentEdit;
    ListView cityListView;
    List<LinkMan> selectedLinkMan;
    AutoDismisstText hintText;

    /**
     * Contacts handed in by the compose screen; used only in getLinkMan to decide which rows start
     * selected.
     */
    List<LinkMan> defaultLinkMan;
    /**
     * Latest search result. MyCityAdapter reads this field directly, so reassigning it and
     * notifying the adapter is how the overlay refreshes.
     */
    List<LinkMan> searchedLinkMan;
    /**
     * Passed on untouched to SendSmsActivity, so the draft survives the trip through this picker.
     */
    String sms_body;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_sms_invite, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        defaultLinkMan = getActivity().getIntent().getParcelableArrayListExtra("linkManList");
        sms_body = getActivity().getIntent().getStringExtra("sms_body");
        stickListView = (StickyListHeadersListView)view.findViewById(R.id.stickyList);
        letterView = (LetterLinearLayout)view.findViewById(R.id.letterLL);
        countText = (TextView)view.findViewById(R.id.countText);
        sureText = (TextView)view.findViewById(R.id.sure);
        searchContentEdit = (EditText)view.findViewById(R.id.searchContent);
        cityListView = (ListView)view.findViewById(R.id.cityListView);
        hintText = (AutoDismisstText)view.findViewById(R.id.hintText);
        searchContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text on each change; an empty box hides the overlay
                // instead of querying.
                String content = searchContentEdit.getText().toString();
                if (content.equals("")){
                    cityListView.setVisibility(View.GONE);
                }else {
                    // Runs a DAO search on every keystroke with the full text typed so far.
                    LinkManDao dao = LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao();
                    searchedLinkMan = dao.search(content);
                    if (searchedLinkMan != null && searchedLinkMan.size() > 0){
                        // The adapter is created on the first non-empty result. Later results only
                        // notify it, since it reads searchedLinkMan itself. An empty result hides
                        // the overlay but keeps the adapter.
                        if (cityAdapter == null){
                            cityAdapter = new MyCityAdapter();
                            cityListView.setAdapter(cityAdapter);
                        }else {
                            cityAdapter.notifyDataSetChanged();
                        }
                        cityListView.setVisibility(View.VISIBLE);
                    }else {
                        cityListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<LinkMan> list = new ArrayList<LinkMan>();
                // The position indexes searchedLinkMan, the same list MyCityAdapter draws. Only
                // this one contact is sent on, and any selections in the main list are dropped.
                list.add(searchedLinkMan.get(position));
                Intent intent = new Intent(getActivity(), SendSmsActivity.class);
                intent.putParcelableArrayListExtra("linkManList", (ArrayList<? extends Parcelable>) list);
                intent.putExtra("sms_body", sms_body);
                startActivity(intent);
                getActivity().finish();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list, not selectedCount, decides whether anything is chosen.
                if (selectedLinkMan.size() == 0)
                    toastInfo("请选择联系人");
                else {
                    Intent intent = new Intent(getActivity(), SendSmsActivity.class);
                    intent.putParcelableArrayListExtra("linkManList", (ArrayList<? extends Parcelable>) selectedLinkMan);
                    intent.putExtra("sms_body", sms_body);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        letterView.setOnAlphaChangedListener(this);
        // Both lists must exist before getLinkMan runs, because it adds keys and preselected
        // contacts to them.
        keyArrayList = new ArrayList<String>();
        selectedLinkMan = new ArrayList<>();
        getLinkMan();
    }

    MyCityAdapter cityAdapter;

    @Override
    public void OnAlphaChanged(String s, int index) {

        // Blank letters are ignored. "↑" scrolls to the top; any other letter shows a hint and
        // scrolls to its first contact.
        if (s != null && s.trim().length() > 0) {
            if (s.equals("↑")) {
                stickListView.setSelection(0);
            } else {
                // Falls back to 0, the top, when no pingyin starts with s. "#" always lands there
                // too, because getIndex skips contacts without pingyin.
                int mIndex = getIndex(s);

                showHint(s);
                stickListView.setSelection(mIndex);
            }
        }
    }

    public void showHint(String text){
        // Only the text changes when the hint is already visible; otherwise it is made visible
        // first.
        if (hintText.getVisibility() == View.VISIBLE){
            hintText.setText(text);
        }else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(text);
        }
    }

    /**
     * Linear scan in list order: returns the first contact whose pingyin's first character equals
     * s, ignoring case, so "L" finds "li".
     */
    private int getIndex(String s){
        for (int i = 0; i < linkManList.size(); i++){
            LinkMan linkMan = linkManList.get(i);
            if (!TextUtils.isEmpty(linkMan.pingyin)){
                String str = linkMan.pingyin.substring(0,1);
                if (str.equalsIgnoreCase(s)){
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void OnUp() {

    }

    public void getLinkMan(){
        LinkManDao linkmandao = LinkManDBHelper.getDaoMaster(getActivity()).newSession().getLinkManDao();
        linkManList = linkmandao.getAllLinkMan();
        if (linkManList != null){
            boolean hasDefault = defaultLinkMan != null && defaultLinkMan.size() != 0;
            for (int i = 0; i < linkManList.size(); i++){
                LinkMan man = linkManList.get(i);
                // Every flag is cleared first, so only matches with the passed-in contacts start
                // out selected.
                man.isSelect = false;
                if (hasDefault){
                    // Matching goes through LinkMan.contains. Each match is counted and added once
                    // per pass over linkManList.
                    if (man.contains(defaultLinkMan)){
                        man.isSelect = true;
                        selectedCount++;
                        selectedLinkMan.add(man);
                    }
                }
                // Section key is the first character of pingyin, or "#" without one. Pingyin "li",
                // "liu", "wang" and "" give keys [l, w, #], kept in first-seen order.
                String key = null;
                if ((man.pingyin == null) || (man.pingyin.length() < 1)){
                    key = "#";
                }else {
                    key = man.pingyin.substring(0,1);
                }

                if (!keyArrayList.contains(key)){
                    keyArrayList.add(key);
                }
            }
            adapter = new MyAdapter();
            stickListView.setAdapter(adapter);
            // Shown even when the count is zero. When the DAO returns null, no adapter is set and
            // this text is left as it was.
            countText.setText("已选择" + selectedCount + "个联系人");
        }

    }

    public class MyCityAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Null-safe because the overlay adapter can be asked for its count before any search
            // result exists.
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
            ContactListItem item;
            if (convertView == null){
                // Each row view stores itself as its tag, so a recycled convertView is cast
                // straight back to a ContactListItem.
                item = ContactListItem.build(getActivity());
                item.setTag(item);
            }else {
                item = (ContactListItem)convertView.getTag();
            }
            LinkMan link  = searchedLinkMan.get(position);
            // Search rows pass false where the main list passes true.
            item.update(link, false);
            return item;
        }
    }

    List<String> keyArrayList ;

    public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

        /**
         * A fresh TextView is built on every call and convertView is ignored. Its label follows
         * the same rule as the section keys: first pingyin character, or "#".
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent){
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 28));
            TextView header = new TextView(getActivity());
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setTextColor(Color.parseColor("#8c8c8c"));
            header.setBackgroundColor(Color.parseColor("#e6e6e6"));
            header.setLayoutParams(params);
            header.setTextSize(17);
            header.setPadding(DimenTool.dip2px(getActivity(), 10), 0, 0, 0);
            header.setTag(header);
            String first =  linkManList.get(position).pingyin;
            if (first == null || TextUtils.isEmpty(first))
                header.setText("#");
            else
                header.setText(first.substring(0, 1));
            return header;
        }

        @Override
        public long getHeaderId(int position) {

            // Rows sharing an id share a header. The id is the first pingyin character's code
            // ("li" gives 108), and 0 when there is no pingyin. The comparison is case-sensitive,
            // so "Li" and "li" fall under different headers.
            return (linkManList.get(position).pingyin != null && (linkManList.get(position).pingyin.length() >= 1)) ? linkManList.get(position).pingyin.substring(0, 1).charAt(0) : 0;
        }

        @Override
        public int getCount() {
            return linkManList != null ? linkManList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The item is the row's section letter string rather than the contact.
            return linkManList.get(position).pingyin != null && (linkManList.get(position).pingyin.length() >= 1) ? linkManList.get(position).pingyin.substring(0, 1) : "#";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContactListItem item;
            if (convertView == null){
                item = ContactListItem.build(getActivity());
                item.setTag(item);
            }else {
                item = (ContactListItem)convertView.getTag();
            }
            final LinkMan link  = linkManList.get(position);
            item.update(link, true);
            // A new listener is attached on each bind, and it captures this row's link and
            // position. Tapping toggles the selection, keeping the count and the list in step.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (link.isSelect){
                        link.isSelect = false;
                        selectedCount--;
                        if (selectedLinkMan.contains(link)){
                            selectedLinkMan.remove(link);
                        }
                    }else {
                        // Same object as link, so this sets the flag that the next redraw reads.
                        linkManList.get(position).isSelect = true;
                        selectedCount++;
                        if (!selectedLinkMan.contains(link)){
                            selectedLinkMan.add(link);
                        }
                    }
                    // Refreshes the whole list so the tapped row redraws its selection state, then
                    // updates the count text.
                    adapter.notifyDataSetChanged();
                    countText.setText("已选择" + selectedCount + "个联系人");
                }
            });
            return item;
        }

        @Override
        public Object[] getSections() {
            // Sections are the distinct keys from getLinkMan; both position-mapping methods below
            // return 0 for every input.
            return keyArrayList.toArray();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }
}
