/*
 * Shows the current user's system messages of one type, read from the hosting activity's intent.
 * After views are bound, getSystemMsg queries the database on a background thread, then posts to
 * the main looper to attach or refresh the adapter, which reads the shared systemMsgList field.
 */
package com.telrazo.dd.chat.frg;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.SystemMsg;
import com.telrazo.dd.db.SystemMsgDBHelper;
import com.telrazo.dd.item.SystemMsgItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.msg.SystemMsgProgressor;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_system_msg)
public class SystemMsgFrg extends BaseFragment {
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;
    List<SystemMsg> systemMsgList;
    MyAdapter myAdapter;
    int msgType;

    @AfterViews
    public void afterView() {
        getSystemMsg();
    }

    public static SystemMsgFrg build() {
        // Returns the AndroidAnnotations-generated subclass, which inflates the layout and injects
        // listView; a plain SystemMsgFrg would leave them unset.
        return new SystemMsgFrg_();
    }

    @Background
    public void getSystemMsg() {
        msgType = getActivity().getIntent().getIntExtra("type", 0);
        // A missing extra yields 0, so no query runs and the list stays as it was, null on first
        // load, giving an empty list.
        if (msgType != 0) {
            systemMsgList = SystemMsgDBHelper.getDaoMaster(getActivity()).newSession().getSystemMsgDao().getSystemMsg(getUserInfo().getUserCode(), msgType);
        }


        // Views may only be touched on the main thread, so adapter work is posted there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The first load attaches the adapter; later loads only notify it.
                if (myAdapter == null) {
                    myAdapter = new MyAdapter();
                    listView.setAdapter(myAdapter);
                } else {
                    myAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    @Subscribe
    public void refreshEvent(SystemMsgProgressor.SystemMsgEvent event) {

    }


    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards the window before the first query finishes, or when no type was given.
            return systemMsgList != null ? systemMsgList.size() : 0;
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
            SystemMsgItem item;
            if (convertView == null) {
                item = SystemMsgItem.builder(getActivity());
                // The item is its own tag, so a recycled convertView is cast back from getTag.
                item.setTag(item);
            } else {
                item = (SystemMsgItem) convertView.getTag();
            }
            item.update(systemMsgList.get(position));
            return item;
        }
    }
}
