package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.activity.SendSourceAct_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DDMainActivityTest {

    private static final String[] TAGS = {"DDSourceFrg", "OrderFrg", null, "DDChatFrg", "DDMeFrg"};

    private static void assertShown(FragmentActivity main, int index) throws Exception {
        Host.waitFor(() -> true, 100);
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i] != null) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
                assertEquals(TAGS[i], i != index, f.isHidden());
            }
        }
    }

    @Test
    public void theFiveTabsSwitchTheScreens() throws Exception {
        FragmentActivity main = (FragmentActivity) Host.login("13800050001", "secret1");
        assertShown(main, 0);
        main.findViewById(R.id.orderLayout).performClick();
        assertShown(main, 1);
        main.findViewById(R.id.tab3).performClick();
        assertShown(main, 3);
        main.findViewById(R.id.tab4).performClick();
        assertShown(main, 4);
        assertTrue(main.findViewById(R.id.tab4).isSelected());
        assertFalse(main.findViewById(R.id.tab1).isSelected());
        main.findViewById(R.id.tab2).performClick();
        assertEquals(SendSourceAct_.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertShown(main, 4);
    }

    @Test
    public void theCompanyNameEditorStoresTheNewName() throws Exception {
        Activity main = Host.login("13800050003", "secret3");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.company).performClick();
        Activity detail = Host.follow(main, 5000);
        detail.findViewById(R.id.comNameRL).performClick();
        Activity revise = Host.follow(detail, 5000);
        assertEquals("测试物流13800050003", ((EditText) revise.findViewById(R.id.editText)).getText().toString());
        ((EditText) revise.findViewById(R.id.editText)).setText(" 新名物流 ");
        clickText(revise, "保存");
        final Store.Account me = Host.backend().getStore().account("13800050003");
        assertTrue(Host.waitFor(() -> "新名物流".equals(Host.backend().getStore().companyOf(me).companyName), 10000));
        assertTrue(Host.waitFor(revise::isFinishing, 5000));
    }

    /** Clicks the nearest clickable view around the shown text. */
    static void clickText(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = find(((ViewGroup) view).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void theMeTabShowsTheCompany() throws Exception {
        final Activity main = Host.login("13800050002", "secret2");
        main.findViewById(R.id.tab4).performClick();
        assertTrue(Host.waitFor(() -> "测试物流13800050002".equals(
                ((TextView) main.findViewById(R.id.tvCompany)).getText().toString()), 10000));
    }
}
