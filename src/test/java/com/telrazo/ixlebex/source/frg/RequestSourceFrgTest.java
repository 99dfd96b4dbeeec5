package com.telrazo.ixlebex.source.frg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.RequestSourceActivity;
import com.telrazo.ixlebex.main.activity.RequestSourceActivity_;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 求货 (RequestSourceActivity -> RequestSourceFrg): the sources recommended to the user while the screen is open. */
@RunWith(RobolectricTestRunner.class)
public class RequestSourceFrgTest {

    @Test
    public void aUserWithoutIdCheckIsOfferedToGoBack() throws Exception {
        SourceSteps.freshBus();
        Host.login("15600000751", "secret");
        Activity screen = Robolectric.buildActivity(RequestSourceActivity_.class,
                RequestSourceActivity.intentBuiderr(RuntimeEnvironment.getApplication())).setup().get();
        TuijianGoods goods = new TuijianGoods();
        goods.stockcode = "1";
        goods.sourcename = "杭州市";
        goods.targetname = "上海市";
        BusProvider.getInstance().post(goods);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(Host.waitFor(() -> list.getChildCount() > 1, 5000));
        list.performItemClick(list.getChildAt(1), 1, 0);

        Dialog notChecked = Host.dialog("认证未通过");
        Host.shown(notChecked.getWindow().getDecorView(), "返回").performClick();
        assertTrue(screen.isFinishing());
    }
}
