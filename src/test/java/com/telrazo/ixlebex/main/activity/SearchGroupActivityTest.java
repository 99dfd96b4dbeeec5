package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchGroupActivityTest {

    @Test
    public void aKeywordFindsOtherCompaniesCircles() throws Exception {
        Host.backend().getStore().registerCompany("13800050401", "secret", "顺风冷链物流", "钱七", null, 30.27, 120.15);
        Host.backend().getStore().registerCompany("13800050402", "secret", "远达货运", "孙八", null, 30.27, 120.15);
        Host.login("13800050403", "secret");
        final Activity search = Robolectric.buildActivity(SearchGroupActivity_.class).setup().get();
        ((EditText) search.findViewById(R.id.searchContent)).setText("冷链");
        search.findViewById(R.id.toSearch).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(search).contains("顺风冷链物流"), 10000));
        assertFalse(Host.texts(search).contains("远达货运"));
    }

    @Test
    public void aNumberThatFindsNoCircleIsOfferedAnInvitation() throws Exception {
        Host.login("13800050404", "secret");
        final Activity search = Robolectric.buildActivity(SearchGroupActivity_.class).setup().get();
        ((EditText) search.findViewById(R.id.searchContent)).setText("13900050405");
        search.findViewById(R.id.toSearch).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("号码[13900050405]可能还不是司机宝用户") != null, 10000));
    }
}
