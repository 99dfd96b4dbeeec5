/*
 * Lists recommended goods from the local TuijianGoods database for the current user, reusing
 * RequestSourceFrg's list, adapter and listview. afterView clears notification 8196, turns off
 * pull-to-refresh and opens SourceDetailActivity2 on row taps. A type 4 select event opens the
 * same screen. loadData queries on a background thread and applies the result on the main looper.
 * getCount counts unseen entries in the background and sends the number through a handler that
 * posts a CountUpdateEvent. Counts are refreshed on resume and whenever addTuijianGoods receives
 * an item.
 */
package com.telrazo.dd.source.frg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.RequestSourceCardActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.source.frg.RequestSourceFrg;
import com.telrazo.ixlebex.view.EmptyView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_request_source)
public class DDRequestSourceFrg extends RequestSourceFrg {

    public static DDRequestSourceFrg build() {
        return new DDRequestSourceFrg_();
    }

    @Override
    @AfterViews
    public void afterView() {
        final UserInfo userInfo = getUserInfo();
        NotificationManager notiManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancel(8196);
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so item positions are shifted by one
                TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao()
                        .read(userInfo.userCode, list.get(position - 1).stockcode);
                // The row is marked read before the detail screen opens. The detail screen gets
                // the whole code list plus this row's index. For example, the first item below the
                // header has position 1 and is sent as index 0.
                Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
                intent.putExtra("isFromTalkItem", true);
                intent.putExtra("isTuijian", true);
                intent.putExtra("codeList", getListCode());
                intent.putExtra("index", position - 1);
                getActivity().startActivity(intent);
                // Redraws rows after the read mark. adapter is still null if no load has completed
                // yet.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void selectEvent(DDSourceItemNew.SelectEvent event) {
        // Only type 4 is handled, and event.position is used as the list index with no header
        // shift.
        if (event.type == 4) {
            TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao()
                    .read(getUserInfo().userCode, list.get(event.position).stockcode);
            Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
            intent.putExtra("isFromTalkItem", true);
            intent.putExtra("isTuijian", true);
            intent.putExtra("codeList", getListCode());
            intent.putExtra("index", event.position);

            getActivity().startActivity(intent);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    @Background
    public void loadData() {
        final UserInfo userInfo = getUserInfo();
        // With no user nothing is queried and the list keeps its previous contents.
        if (userInfo != null) {
            final List<TuijianGoods> tuijianGoodsList = TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao()
                    .getMyTuijianGoods(userInfo.userCode, userInfo.userType);

            // Adapter and list view calls must run on the main thread, so the list and view update
            // are posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // After the first load the same list object is refilled in place, so anything
                    // holding that reference sees the new contents. The first load adopts the
                    // query result as the list.
                    if (list == null) {
                        list = tuijianGoodsList;
                    } else {
                        list.clear();
                        list.addAll(tuijianGoodsList);
                    }
                    // The adapter and the empty view are set up only on the first load, and later
                    // loads just notify. Bus type 1 on the empty view matches the check in
                    // dingZhiEvent, so its button opens RequestSourceCardActivity.
                    if (adapter == null) {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                        EmptyView emptyView = EmptyView.build(getActivity());
                        emptyView.setImage(R.drawable.source_empty);
                        emptyView.setHint("亲，没有发现推荐货源");
                        emptyView.setOprate("请留意最新的货源推荐");
                        emptyView.setSendSourceBtnVisibility(true);
                        emptyView.setSendBtnText("点击订制");
                        emptyView.setBusType(1);
                        listview.setEmptyView(emptyView);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Subscribe
    public void dingZhiEvent(EmptyView.SendSourceOnEmptyEvent event){
        // Only type 1 is handled, which is the bus type given to this fragment's empty view.
        if(event.type==1){
            Intent intent = RequestSourceCardActivity.intentBuidlerr(getActivity());
            startActivity(intent);
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment. msg.what
     * carries the unseen count, which is forwarded as CountUpdateEvent(1, count).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getBus().post(new DDNavBarFrg.CountUpdateEvent(1,msg.what));
        }
    };

    @Subscribe
    @Override
    public void addTuijianGoods(TuijianGoods goods) {
        // The parent adds the item first, then a recount is started in the background. While this
        // fragment is hidden, the item's see flag is set to false.
        super.addTuijianGoods(goods);
        getCount(getUserInfo().userCode);
        if(isHidden()){
            goods.see = false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = getUserInfo();
        // Every return to this fragment refreshes the unseen badge count.
        getCount(userInfo.userCode);
    }

    @Background
    public void getCount(String mycode) {

        long count = TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao().getUnSeeCount(mycode);
        // The long count is narrowed to int to fit Message.what, so only values up to
        // Integer.MAX_VALUE pass through unchanged.
        handler.sendEmptyMessage((int)count);
    }
}
