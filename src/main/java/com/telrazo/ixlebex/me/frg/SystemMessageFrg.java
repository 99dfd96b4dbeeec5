/*
 * Lists the current user's order messages from a local database and opens the matching screen when
 * one is tapped. initData loads the messages off the main thread, then on the main thread sets
 * listOrders and attaches a new MessageAdapter that reads listOrders directly. Messages delivered
 * through an Otto subscription are added to the top of the same list. A tap marks the message
 * through the DAO and then routes by message type.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OrderMessage;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.SystemMessageItem;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.order.activity.OrderCancellConsultActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_system_msg_list)
public class SystemMessageFrg extends BaseFragment {
    @ViewById(com.telrazo.push.R.id.list) ListView listView;
    List<OrderMessage> listOrders;
    MessageAdapter adapter;
    UserInfo userInfo;

    public static SystemMessageFrg build() {
        return new SystemMessageFrg_();
    }

    @AfterViews
    public void afterView(){
        userInfo=getUserInfo();
        // Cancels the notification posted under this id when the list is shown.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(24576);
        // Runs in the background through AndroidAnnotations' @Background, so the click listener
        // below is set before the data arrives.
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // listOrders is already set here, because rows exist only once an adapter over it
                // has been attached.
                final OrderMessage message=listOrders.get(position);
                // Marks the message through the DAO before navigating.
                OrderMessageDBHelper.getDaoSession(getActivity()).getOrderMessageDao().read(message);
                switch (message.type){
                    // Types 3, 4, 5, 8, 9 and 10 open the cancel-consult screen keyed by
                    // consultRecordCode; every other type opens the order detail keyed by
                    // orderNumber.
                    case 3:case 4:case 5:
                    case 8:case 9:case 10:

                        Intent intent2 = OrderCancellConsultActivity.intentBuilder(getActivity());
                        intent2.putExtra("consultRecordCode", message.consultRecordCode);
                        startActivity(intent2);
                    break;
                    default:

                        Intent intent= DDOrderDetailActivity.intentBuilder(getActivity());
                        intent.putExtra("orderNumber",message.orderNumber);
                        startActivity(intent);
                    break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment resumes, for example after returning from a screen
        // opened by a tap.
        if(adapter!=null)adapter.notifyDataSetChanged();
    }

    @Background
    void initData(){
        final List<OrderMessage> list= OrderMessageDBHelper.getDaoSession(getActivity()).getOrderMessageDao().getMyMessage(userInfo.userCode,userInfo.userType);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listOrders=list;
                adapter=new MessageAdapter();
                listView.setAdapter(adapter);
            }
        });
    }

    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event){
        if(event.orderMessage!=null){
            if(listOrders==null){
                listOrders=new ArrayList<OrderMessage>();
                listOrders.add(event.orderMessage);
                adapter=new MessageAdapter();
                listView.setAdapter(adapter);
            }else{
                // New messages go to position 0, so they appear at the top.
                listOrders.add(0,event.orderMessage);
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
            // The flags are set after insertion, on the same object the list holds.
            event.orderMessage.read=true;
            event.orderMessage.see=true;
        }
    }

    public class MessageAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listOrders==null?0:listOrders.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            SystemMessageItem item=null;
            if(view==null){
                // Recycled rows carry their SystemMessageItem as the tag, so each row view is
                // built once and rebound here.
                item=SystemMessageItem.builder(getActivity());
                item.setTag(item);
            }else{
                item=(SystemMessageItem)view.getTag();
            }
            item.update(listOrders.get(position));
            return item;
        }
    }
}
