package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MemberManagerActivityTest {

    private static Store store() throws Exception {
        return Host.backend().getStore();
    }

    private static Store.Member member(Store.Company c, String mobile) {
        for (Store.Member m : c.members) {
            if (mobile.equals(m.memberMobile)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void theMemberListShowsTheCompanysMembers() throws Exception {
        store().registerCompany("13800050101", "secret", "测试物流13800050101", "张三", null, 30.27, 120.15);
        Store.Company c = store().companyOf(store().account("13800050101"));
        Store.Member m = new Store.Member();
        m.companyMemberCode = store().newCode("M");
        m.companyCode = c.companyCode;
        m.memberName = "李四";
        m.memberMobile = "13900050101";
        m.memberState = 7;
        m.memberSourceType = 2;
        c.members.add(m);

        Activity main = Host.login("13800050101", "secret");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.memberManager).performClick();
        final Activity list = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> "公司成员(2)".equals(
                ((TextView) list.findViewById(R.id.titleContent)).getText().toString()), 10000));
        assertTrue(Host.waitFor(() -> Host.texts(list).contains("李四"), 5000));
        assertTrue(Host.texts(list).contains("13900050101"));
    }

    private static Activity addMemberInfo(String phone) throws Exception {
        Host.login(phone, "secret");
        Activity add = Robolectric.buildActivity(AddMemberActivity_.class).setup().get();
        add.findViewById(R.id.rlAddFromHand).performClick();
        return Host.follow(add, 5000);
    }

    @Test
    public void anInvitationByHandStoresThePendingMember() throws Exception {
        final Activity info = addMemberInfo("13800050102");
        ((EditText) info.findViewById(R.id.etName)).setText("王五");
        ((EditText) info.findViewById(R.id.etPhone)).setText("13900050102");
        info.findViewById(R.id.tvAddAndSendMsg).performClick();
        assertTrue(Host.waitFor(info::isFinishing, 10000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("邀请短信已发出"), 10000));
        Store.Member m = member(store().companyOf(store().account("13800050102")), "13900050102");
        assertEquals("王五", m.memberName);
        assertEquals(7, m.memberState);
    }

    @Test
    public void anInvitationOfARegisteredPhoneIsRefused() throws Exception {
        store().registerCompany("13900050103", "secret", "别家物流", "赵六", null, 30.27, 120.15);
        final Activity info = addMemberInfo("13800050103");
        ((EditText) info.findViewById(R.id.etName)).setText("赵六");
        ((EditText) info.findViewById(R.id.etPhone)).setText("13900050103");
        info.findViewById(R.id.tvAddAndSendMsg).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("手机号已注册或已加入其它公司"), 10000));
        assertTrue(!info.isFinishing());
    }

    private static Store.Member seed(String phone, String name, String mobile, int state) throws Exception {
        store().registerCompany(phone, "secret", "测试物流" + phone, "张三", null, 30.27, 120.15);
        Store.Company c = store().companyOf(store().account(phone));
        Store.Member m = new Store.Member();
        m.companyMemberCode = store().newCode("M");
        m.companyCode = c.companyCode;
        m.memberName = name;
        m.memberMobile = mobile;
        m.memberState = state;
        m.memberSourceType = 2;
        c.members.add(m);
        return m;
    }

    /** The member list, opened from the "me" tab, once it shows the name. */
    private static Activity memberList(String phone, final String name) throws Exception {
        Activity main = Host.login(phone, "secret");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.memberManager).performClick();
        final Activity list = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(list).contains(name), 10000));
        return list;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theAdministratorRenamesAMember() throws Exception {
        final Store.Member m = seed("13800050104", "李四", "13900050104", 7);
        Activity list = memberList("13800050104", "李四");
        // no application: the banner with its count stays hidden
        assertFalse(Host.texts(list).toString(), Host.texts(list).contains("成员申请"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvContent)).getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (holds(rows.getChildAt(i), "李四")) {
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
            }
        }
        Activity detail = Host.follow(list, 5000);
        detail.findViewById(R.id.rlRight).performClick();
        Activity edit = Host.follow(detail, 5000);
        edit.findViewById(R.id.rlName).performClick();
        Activity name = Host.follow(edit, 5000);
        // one word a side: 取消 on the left, 保存 on the right
        List<String> words = Host.texts(name);
        assertTrue(words.toString(), words.contains("取消") && !words.contains("返回"));
        assertEquals(words.toString(), 1, Collections.frequency(words, "保存"));
        ((EditText) name.findViewById(R.id.etContent)).setText("李思");
        Host.tap(name, "保存");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("修改成功"), 10000));
        assertEquals("李思", m.memberName);
    }

    @Test
    public void theAdministratorAgreesToAnApplicationToJoin() throws Exception {
        final Store.Member m = seed("13800050105", "周七", "13900050105", 6);
        Activity list = memberList("13800050105", "公司成员(1)");
        assertTrue(Host.waitFor(() -> Host.shown(list.findViewById(R.id.rlTopMember), "1") != null, 10000));
        list.findViewById(R.id.rlTopMember).performClick();
        final Activity apply = Host.follow(list, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(apply).contains("申请加入（1）"), 10000));
        assertTrue(Host.texts(apply).contains("周七"));
        apply.findViewById(R.id.tvAgree).performClick();
        assertTrue(Host.waitFor(() -> m.memberState == 21, 10000));
    }
}
