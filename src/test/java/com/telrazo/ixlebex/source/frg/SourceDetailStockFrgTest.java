package com.telrazo.ixlebex.source.frg;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 货源详情's goods part (SourceDetailStockFrg, here in a plain BaseActivity as the source screens place it). */
@RunWith(RobolectricTestRunner.class)
public class SourceDetailStockFrgTest {

    @Test
    public void aFixedRouteSourceWithoutADispatchDateShowsAPlaceholder() throws Exception {
        Host.backend();
        GoodsInfo goods = new GoodsInfo();
        goods.workStock = true;
        goods.sourcename = "杭州市";
        goods.targetname = "上海市";
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        a.setContentView(R.layout.activity_base);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content, SourceDetailStockFrg.build(goods, false)).commitNow();
        assertEquals("上海市", ((TextView) a.findViewById(R.id.tv_target_dest)).getText().toString());
        assertEquals("—", ((TextView) a.findViewById(R.id.tv_task_period)).getText().toString());
    }
}
