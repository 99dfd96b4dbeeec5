/*
 * Shows the user's groups in a list. In search mode the groups come from the launching intent's
 * "groupList" extra; otherwise they arrive later in a LinkManEvent on the event bus. Each row's
 * button depends on the group's relation code. Tapping agree or invite sends an oprateType, the
 * row position and the group code to DDOprateDDService, and marks the row as busy with state 1.
 * The outcome comes back as a DriverOprateDDEvent, which either resets the row or records the new
 * relation and state and saves the group as a contact. Returning from group detail with result 119
 * restarts the address-book fetch after a short delay.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.item.DDAddressBookCmyItem;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.sevice.DDOprateDDService;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.sevice.GetAddressBookService;
import com.telrazo.ixlebex.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

//通讯录 群列表
@EFragment(R.layout.dd_frg_addressbook_driver_list)
public class DDAddressBookGroupListFrg extends BaseFragment {

    public static DDAddressBookGroupListFrg build(){
        return new DDAddressBookGroupListFrg_();
    }

    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    /**
     * Backs the adapter and is replaced outright by refresh(). Click handlers and service events
     * address rows by index, so a position sent before a refresh can point at a different group
     * afterwards.
     */
    private List<MyGroup> groupsList;

    /**
     * One intent is reused for every agree or invite tap. Its extras are overwritten on each use,
     * so all three extras are set before every startService call.
     */
    Intent serviceIntent;
    /**
     * Created only in non-search mode, so refresh() checks it for null before dismissing.
     */
    private LoadingDialog pro;

    private MyAdapter myAdapter;

    private boolean isSearch = false;

    @AfterViews
    public void afterView(){

        serviceIntent = new Intent(getActivity(), DDOprateDDService.class);


        // Pull-to-refresh is switched off; the list is reloaded through GetAddressBookService
        // instead (see onActivityResult).
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setDividerHeight(0);
        myAdapter = new MyAdapter();


        isSearch=getActivity().getIntent().getBooleanExtra("isSearch",false);
        if(isSearch){
            // Search mode takes the list straight from the launching intent and creates no loading
            // dialog. If the extra is missing, groupsList stays null, which getCount reports as
            // zero rows.
            groupsList = getActivity().getIntent().getParcelableArrayListExtra("groupList");
            listView.setAdapter(myAdapter);
        }else {

            // Starts empty and is filled when refresh() receives a LinkManEvent that carries a
            // group list.
            groupsList = new ArrayList<>();
            pro = new LoadingDialog(getActivity());
            pro.setMessage("正在匹配通讯录...");

            listView.setAdapter(myAdapter);
        }
          EmptyView view = EmptyView.build(getActivity());
          view.setImage(R.drawable.list_nodata);
          view.setHint("亲，啥都没有");
          view.setOprate("");
        // The list shows this view whenever the adapter reports zero rows, including when
        // groupsList is null.
        listView.setEmptyView(view);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                // The click position is reduced by one before indexing groupsList, treating the
                // list's first row as a header. For example, tapping the first group gives
                // position 1 and index 0.
                intent.putExtra("holderCode", groupsList.get(position-1).group.holderCode);

                //跳转到详情，刷新返回刷新通讯录
                startActivityForResult(intent,119);
            }
        });

    }


    /**
     * Binds groupsList to rows. getItem and getItemId return fixed values, so every data access
     * goes straight to groupsList by position.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return groupsList!=null?groupsList.size():0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            DDAddressBookCmyItem driverItem;
            // Rows are recycled. A new item stores itself as its own tag, so a reused convertView
            // can be cast back from its tag.
            if(convertView==null){
                driverItem = DDAddressBookCmyItem.build(getActivity());
                driverItem.setTag(driverItem);
            }else {
                driverItem = (DDAddressBookCmyItem)convertView.getTag();
            }

            // Displaying a row clears that group's isNew flag in the model.
            groupsList.get(position).isNew=false;

            driverItem.update("tag",groupsList.get(position));


            TextView tianjiaTV = (TextView)driverItem.findViewById(R.id.tianjia);
            final MyGroup myGroup = groupsList.get(position);
            ProgressBar myprogress = (ProgressBar)driverItem.findViewById(R.id.myprogress);

            // relation chooses the button label and action below; state controls the spinner,
            // where 1 means a request is pending.
            int relation = myGroup.relation;
            //state 1: 请求处理中
            if(groupsList.get(position).state==1){
                myprogress.setVisibility(View.VISIBLE);
            }else {
                myprogress.setVisibility(View.GONE);
            }
            tianjiaTV.setVisibility(View.VISIBLE);
            // The listener is cleared first because a recycled view may still hold another row's
            // agree or invite handler. Only relation 31 and the invite set attach a new one.
            tianjiaTV.setOnClickListener(null);
            if(relation==34){
                tianjiaTV.setText("已添加");
                tianjiaTV.setTextColor(getResources().getColorStateList(R.color.gray_to_white_selector));
            }else if(relation==31){
                tianjiaTV.setText("同意");
                tianjiaTV.setTextColor(getResources().getColor(R.color.theme_color));
                tianjiaTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The state 0 guard ignores repeat taps while a request for this group
                            // is pending.
                            if(myGroup.state==0) {
                                serviceIntent.putExtra("oprateType", 11);//同意加入
                                // groupPos and groupCode come back in the result event and are
                                // used to find this row again.
                                serviceIntent.putExtra("groupPos", position);
                                serviceIntent.putExtra("groupCode", myGroup.group.groupCode);
                                getActivity().startService(serviceIntent);
                                // Setting state 1 and notifying shows this row's spinner until a
                                // result event changes the state.
                                myGroup.state = 1;
                                myAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }else if(relation==30){
                tianjiaTV.setText("邀请中");
                tianjiaTV.setTextColor(getResources().getColor(R.color.theme_color));
            }else if(relation==35||relation==36||relation==32||relation==33||relation==9) {
                // When the current user holds the group, no invite button is shown.
                if(groupsList.get(position).group.holderCode.equals(getUserInfo().userCode)){
                    tianjiaTV.setVisibility(View.GONE);
                }else {
                    tianjiaTV.setVisibility(View.VISIBLE);
                    tianjiaTV.setText("邀请");
                    tianjiaTV.setTextColor(getResources().getColor(R.color.theme_color));
                    tianjiaTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //没有添加时

                            try {
                                if(myGroup.state==0) {
                                    serviceIntent.putExtra("oprateType", 9);//随时加群，邀请
                                    serviceIntent.putExtra("groupPos", position);
                                    serviceIntent.putExtra("groupCode", myGroup.group.groupCode);
                                    getActivity().startService(serviceIntent);
                                    myGroup.state = 1;
                                    myAdapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                }

            }else {

                // Any other relation code hides the button.
                tianjiaTV.setVisibility(View.GONE);

            }


            return driverItem;
        }
    }


    @Subscribe
    public void refresh(GetAddressBookService.LinkManEvent linkManEvent){
        // pro is null in search mode.
        if(pro!=null){
            pro.dismiss();
        }

        // An event without a group list leaves the current rows untouched.
        if(linkManEvent.groupList!=null){
            groupsList = linkManEvent.groupList;
            myAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 群操作（同意/邀请）的结果
     * @param drivereOprateDDEvent
     */
    @Subscribe
    public void reciveDDoprateDD(DriverOprateDDService.DriverOprateDDEvent drivereOprateDDEvent){

        // On failure, the row at groupPos goes back to state 0 so its button accepts another tap.
        // This happens only when some row carries the event's group code and the groupPos row is
        // still in state 1.
        if(!drivereOprateDDEvent.isSuceess){
            MyGroup myGroup = groupsList.get(drivereOprateDDEvent.groupPos);
            for(int i=0;i<groupsList.size();i++){
                String groupCode = groupsList.get(i).group.groupCode;
                if(groupCode.equals(drivereOprateDDEvent.groupCode)&&groupsList.get(drivereOprateDDEvent.groupPos).state==1){
                    groupsList.get(drivereOprateDDEvent.groupPos).state=0;
                    break;
                }
            }

            myAdapter.notifyDataSetChanged();
            //失败了
            return;
        }
        MyGroup myGroup = groupsList.get(drivereOprateDDEvent.groupPos);

        // The row at groupPos may no longer hold the same group, for example after refresh()
        // swapped in a new list, so the group is looked up by code. If no row matches, nothing is
        // updated or saved.
        if(!myGroup.group.groupCode.equals(drivereOprateDDEvent. groupCode)){
            for(int i=0;i<groupsList.size();i++) {
                String groupCode = groupsList.get(i).group.groupCode;
                if (groupCode.equals(drivereOprateDDEvent. groupCode)) {
                    myGroup = groupsList.get(i);
                    groupsList.get(i).relation= drivereOprateDDEvent.relation;
                    // On this path needconfirm alone picks state 3 (inviting) or state 2 (added).
                    if(myGroup.group.needconfirm){
                        groupsList.get(i).state = 3;//邀请中
                    }else {
                        groupsList.get(i).state = 2;//已添加
                    }

                    Contacts contacts = myGroup.toNewGroup(getUserInfo().userCode);
                    ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
                    break;
                }
            }
        }else {
            groupsList.get(drivereOprateDDEvent.groupPos).relation = drivereOprateDDEvent.relation;
            // Relation 30 with needconfirm true, or relation 31, gives state 3. Relation 30 with
            // needconfirm false gives state 2.
            if((drivereOprateDDEvent.relation==30&&myGroup.group.needconfirm) || drivereOprateDDEvent.relation==31){
                groupsList.get(drivereOprateDDEvent.groupPos).state = 3;//邀请中
            }else {
                groupsList.get(drivereOprateDDEvent.groupPos).state = 2;//已添加
            }
            // Both success paths save the group as a Contacts row for the current user through the
            // contacts DAO.
            Contacts contacts = myGroup.toNewGroup(getUserInfo().userCode);
            ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().add(contacts);
        }


        myAdapter.notifyDataSetChanged();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 119 answered with result 119 triggers a reload; any other result leaves the
        // list as it is.
        if(requestCode==119){
            if(resultCode==119){
                // 刷新
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // The reload starts 200 ms later through GetAddressBookService; a
                        // LinkManEvent carrying groups is then handled by refresh().
                        Intent intent = new Intent(getActivity(), GetAddressBookService.class);
                        getActivity().startService(intent);
                    }
                }, 200);
            }
        }
    }
}
