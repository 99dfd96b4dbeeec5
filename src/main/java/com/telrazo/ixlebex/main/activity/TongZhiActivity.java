/*
 * Notification list screen: afterView reads Message rows once from the local MessageDBHelper
 * database, filtered by the intent's "groupHolderCode" and the current user's code. It shows them
 * in a ListView through the inner adapter, which draws each row with a TongzhiItem. An empty-state
 * layout replaces the list when no rows come back.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.TongzhiItem;
import com.telrazo.ixlebex.push.db.MessageDBHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_tong_zhi)
public class TongZhiActivity extends BaseActivity {


    @ViewById(R.id.emptyLayout)
    LinearLayout emptyLayout;

    /**
     * Filled once in afterView; the adapter reads this field directly on every count and row
     * request.
     */
    public List<Message> list;

    public static Intent intentBuilder(Context context){
        return new TongZhiActivity_.IntentBuilder_(context).get();
    }

    @ViewById(R.id.list)
    public ListView listView;

    MyAdapter adapter;

    @AfterViews
    void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("我的通知",true));
        ft.commit();
        // The user code goes into both the second and third query arguments.
        final String  holderCode = getUserInfo().userCode;
        String groupHolderCode = getIntent().getStringExtra("groupHolderCode");

        // The empty view shows whenever the adapter reports 0 rows.
        listView.setEmptyView(emptyLayout);
        // The query runs only here, so onResume redraws rows from this same list rather than
        // reloading it.
        list = MessageDBHelper.getDaoSession(getActivity()).getMessageDao().getTongzhiList(groupHolderCode,holderCode,holderCode);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // The null check covers an onResume that runs before afterView has created the adapter.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Requires list to be non-null, which holds once afterView has run.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are drawn only through getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TongzhiItem item;
            // A recycled row's tag is the row view itself (set below), so the cast returns the
            // same TongzhiItem, which is then refilled.
            if (convertView != null) {
                item = (TongzhiItem) convertView.getTag(
                );
            } else {
                item = TongzhiItem.builder(getActivity());
                // Storing the view as its own tag is what lets the recycling branch above recover
                // it without a separate holder.
                item.setTag(item);
            }
            item.update(list.get(position));
            return item;
        }
    }
}
