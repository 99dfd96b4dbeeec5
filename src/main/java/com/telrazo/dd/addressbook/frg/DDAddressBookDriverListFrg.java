/*
 * Lists drivers, either matched from the phone address book or passed in as a search result, and
 * lets the user invite them or accept them row by row. A row button puts an operation into a
 * shared service intent, starts DDOprateDriverService and marks the row busy. The service's
 * DDOprateDriverEvent, taken in through Otto @Subscribe, then sets the row's relation and state,
 * or rolls them back on failure. In address-book mode, GetAddressBookService does the matching and
 * its LinkManEvent replaces the whole list. driverList is shared by the adapter, the click
 * handlers and the subscribers. The code calls notifyDataSetChanged after each change, and result
 * code 321 tells the host activity that something changed.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.db.DDDriverDB;
import com.telrazo.dd.item.DDTianJiaDriverBookItem;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.GetAddressBookService;
import com.telrazo.ixlebex.view.EmptyView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_addressbook_driver_list)
public class DDAddressBookDriverListFrg extends BaseFragment {

    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    /**
     * Backs the adapter directly. It comes from intent extras in search mode and from the DB or a
     * LinkManEvent otherwise. getCount treats null as empty.
     */
    private List<DDDriver> driverList;
    private DDDriverDB driverDB;
    /**
     * A single intent reused for every row action. "type" 3 is set once, and the per-click extras
     * overwrite the previous ones before each startService.
     */
    private Intent serviceIntent;
    private MyAdapter myAdapter;
    private LoadingDialog pro;
    /**
     * Chooses the data source and the result handling: true means the list came in through the
     * "isSearch" extra.
     */
    private boolean isSearch = false;

    public static DDAddressBookDriverListFrg build() {
        return new DDAddressBookDriverListFrg_();
    }

    @AfterViews
    public void afterView() {
        // Pull-to-refresh is turned off, and the widget is used as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        serviceIntent = new Intent(getActivity(), DDOprateDriverService.class);
        serviceIntent.putExtra("type", 3);
        myAdapter = new MyAdapter();

        isSearch = getActivity().getIntent().getBooleanExtra("isSearch", false);


        if (isSearch) {
            // Search mode shows the passed list as it is, with no loading dialog and no
            // address-book matching.
            driverList = getActivity().getIntent().getParcelableArrayListExtra("driverList");
            listView.setAdapter(myAdapter);
        } else {
            pro = new LoadingDialog(getActivity());
            pro.setMessage("正在匹配通讯录...");
            // Cached drivers are shown at once. GetAddressBookService then matches the address
            // book, and the dialog stays up until refresh receives its event.
            driverList = DDDriverDB.getDaoSession(getActivity()).getDDDriverDao().getDriverList();
            listView.setAdapter(myAdapter);
            Intent intent2 = new Intent(getActivity(), GetAddressBookService.class);
            getActivity().startService(intent2);
            pro.show();
        }


        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setImage(R.drawable.list_nodata);
        emptyView.setHint("亲，啥都没有");
        emptyView.setOprate("");
        listView.setEmptyView(emptyView);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list reports its header as position 0, so the first driver
                // arrives as 1 and is mapped to index 0.
                position = position - 1;
                Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
                intent.putExtra("nickname", driverList.get(position).getUserInfo().userNick);
                intent.putExtra("usercode", driverList.get(position).getUserInfo().userCode);
                // Tells the detail screen which of the two lists opened it.
                if (isSearch) {
                    intent.putExtra("isSearch", true);
                } else {
                    intent.putExtra("isBook", true);
                }

                // Request code 513 is matched in onActivityResult for the 321 and 119 results.
                startActivityForResult(intent, 513);

            }
        });

    }

    /**
     * 联系人匹配成功
     *
     * @param event
     */
    @Subscribe()
    public void refresh(GetAddressBookService.LinkManEvent event) {
        // pro exists only in address-book mode, so in search mode no dialog is dismissed.
        if (pro != null) {
            pro.dismiss();
        }
        // A null list from the service keeps the rows that are already shown.
        if (event.dirverList != null) {
            driverList = event.dirverList;
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 新增司机状态更改
     *
     * @param event
     */
    @Subscribe()
    public void receiveDDOprateDriver(DDOprateDriverService.DDOprateDriverEvent event) {
        if (event.isSuccess) {
            // Only invite (7) and accept (5) change rows here. A success of any other type only
            // sets result 321.
            if ((event.oprateType == 7 || event.oprateType == 5))
            {


                // driverPos is the row index at the moment the request was sent, and the list may
                // have been replaced since. If that row's userCode no longer matches, the first
                // row with the event's userCode is searched for and updated.
                DDDriver driver = driverList.get(event.driverPos);

                if (!driver.getUserInfo().userCode.equals(event.userCode)) {
                    for (int i = 0; i < driverList.size(); i++) {
                        String userCode = driverList.get(i).getUserInfo().userCode;
                        if (userCode.equals(event.userCode)) {
                            driverList.get(i).rel = event.relation;
                            // In the searched-for row, needConfirm alone decides the state: 3 if
                            // confirmation is needed, otherwise 2.
                            if (driverList.get(i).getUserInfo().needConfirm) {
                                driverList.get(i).state = 3;
                            } else {
                                driverList.get(i).state = 2;
                            }
                            // Each successful update is also saved as a Contacts record whose
                            // source is "我的邀请".
                            Contacts contact = driverList.get(i).toNewDriver(getUserInfo().userCode);
                            contact.source = "我的邀请";
                            ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contact);
                            break;


                        }
                    }
                } else {
                    driverList.get(event.driverPos).rel = event.relation;
                    // Accept (5) always ends in state 3. Invite (7) ends in state 3 only when the
                    // driver needs confirmation, so an invite with needConfirm false ends in state
                    // 2.
                    if ((event.oprateType == 7 && driver.getUserInfo().needConfirm) || event.oprateType == 5)//如果需要确认
                    {
                        driverList.get(event.driverPos).state = 3;
                    } else {
                        driverList.get(event.driverPos).state = 2;
                    }
                    Contacts contact = driver.toNewDriver(getUserInfo().userCode);
                    contact.source = "我的邀请";
                    ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contact);
                }

                myAdapter.notifyDataSetChanged();

            }
            getActivity().setResult(321);
        } else {
            // On failure the message is shown, and the row returns to the oldType sent with the
            // request (1 for invite, 11 for accept) with state 0, so its button can be used again.
            toastInfo(event.message);
            DDDriver driver = driverList.get(event.driverPos);
            if (!driver.getUserInfo().userCode.equals(event.userCode)) {
                for (int i = 0; i < driverList.size(); i++) {
                    String userCode = driverList.get(i).getUserInfo().userCode;
                    if (userCode.equals(event.userCode)) {
                        driverList.get(i).rel = event.oldType;
                        driverList.get(i).state = 0;
                        break;
                    }
                }
            } else {
                driverList.get(event.driverPos).state = 0;
                driverList.get(event.driverPos).rel = event.oldType;
            }
            myAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In address-book mode, a 321 from the detail screen restarts matching and shows the
        // loading dialog again until the next LinkManEvent.
        if (requestCode == 513 && resultCode == 321 && !isSearch) {
            Intent intent2 = new Intent(getActivity(), GetAddressBookService.class);
            getActivity().startService(intent2);
            getActivity().setResult(321);
            if (pro != null) {
                pro.show();
            }
        }

        // A 321 from the detail screen is always passed up. In search mode the screen also closes,
        // because its passed-in list cannot be reloaded.
        if (requestCode == 513 && resultCode == 321) {
            getActivity().setResult(321);
            if (isSearch) {
                getActivity().finish();
            }
        }
        // Result 119 carries a new relation in "state" for one userCode. Every matching row is
        // updated, since the loop has no break, and an empty userCode is ignored.
        if (requestCode == 513 && resultCode == 119) {
            if (data != null) {
                int state = data.getIntExtra("state", 0);
                String userCode = data.getStringExtra("userCode");
                if (!TextUtils.isEmpty(userCode)) {
                    for (int i = 0; i < driverList.size(); i++) {
                        if (driverList.get(i).user.userCode.equals(userCode)) {
                            driverList.get(i).rel = state;
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Reads driverList directly. getItem and getItemId return fixed placeholders, so the click
     * listener indexes driverList itself.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return driverList != null ? driverList.size() : 0;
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
            DDTianJiaDriverBookItem item;
            // A new row view keeps itself as its tag, so a recycled convertView gives back the
            // same item.
            if (convertView == null) {
                item = DDTianJiaDriverBookItem.builder(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (DDTianJiaDriverBookItem) convertView.getTag();
            }
            TextView tianjiaTV = (TextView) item.findViewById(R.id.tianjia);
            // 复用的行不能保留上一行的点击事件
            tianjiaTV.setOnClickListener(null);


            DDDriver addressBook = driverList.get(position);
            ProgressBar myprogress = (ProgressBar) item.findViewById(R.id.myprogress);
            int statues = 0;
            // The relation picks the button: 2 shows "已添加" with no action, 11 offers accept, 12
            // shows "邀请中" with no action, and any other value offers invite.
            statues = addressBook.rel;

            // State 1 means a request is in flight, and it shows the row's progress bar.
            if (driverList.get(position).state == 1) {
                myprogress.setVisibility(View.VISIBLE);
            } else {
                myprogress.setVisibility(View.GONE);
            }

            if (statues == 2) {
                tianjiaTV.setText("已添加");
                tianjiaTV.setTextColor(getResources().getColorStateList(R.color.gray_to_white_selector));
            } else if (statues == 11) {
                tianjiaTV.setText("同意");
                tianjiaTV.setTextColor(getResources().getColor(R.color.theme_color));
                tianjiaTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The state-0 check means a second tap during a pending request, or
                            // after success, sends nothing.
                            if (driverList.get(position).state == 0) {

                                serviceIntent.putExtra("oprateType", 5);
                                // oldType 11 comes back in the event and is the relation restored
                                // if the accept fails.
                                serviceIntent.putExtra("oldType", 11);
                                // Both the position and the userCode are sent, so the event
                                // handler can find the row again if the list has changed.
                                serviceIntent.putExtra("driverPos", position);
                                serviceIntent.putExtra("userCode", driverList.get(position).getUserInfo().userCode);
                                serviceIntent.putExtra("DDSpellDriver", new DDBigDriver_V2(driverList.get(position)));
                                getActivity().startService(serviceIntent);
                                // The row is marked busy only after the service is started, and
                                // the refresh shows its progress bar.
                                driverList.get(position).state = 1;
                                myAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (statues == 12) {
                tianjiaTV.setText("邀请中");
                tianjiaTV.setTextColor(getResources().getColor(R.color.theme_color));

            } else {
                tianjiaTV.setText("邀请");
                tianjiaTV.setTextColor(getResources().getColor(R.color.theme_color));
                tianjiaTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (driverList.get(position).state == 0) {
                                //点击事件

                                serviceIntent.putExtra("oprateType", 7);
                                // oldType 1 is the relation restored if the invite fails.
                                serviceIntent.putExtra("oldType", 1);
                                serviceIntent.putExtra("driverPos", position);
                                serviceIntent.putExtra("userCode", driverList.get(position).getUserInfo().userCode);
                                serviceIntent.putExtra("DDSpellDriver", new DDBigDriver_V2(driverList.get(position)));
                                getActivity().startService(serviceIntent);
                                driverList.get(position).state = 1;
                                myAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Row contents are filled in last, after the button and progress state are set.
            item.update(driverList.get(position), false, true, position);
            return convertView;
        }
    }
}
