package com.telrazo.dd.sourcemanager.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.GoodsPart;
import backend.Store;

/** Publishing's second step: addresses, receipt rule, unit price, trade number, dispatch fee. */
@RunWith(RobolectricTestRunner.class)
public class SendSourceNextStepFrgTest {

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    /** Opens a picker from the second step, taps its row starting with the name and hands the choice back. */
    private static void pick(Activity send, int opener, int list, String name) throws Exception {
        send.findViewById(opener).performClick();
        final Activity picker = Host.follow(send, 5000);
        View v = picker.findViewById(list);
        final ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        assertTrue(Host.waitFor(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 10000));
        SourceSteps.tap(lv, name);
        SourceSteps.back(send, picker);
    }

    private static String shown(Activity send, int id) {
        return ((TextView) send.findViewById(id)).getText().toString();
    }

    private static GoodsPart.Stock published(String phone) throws Exception {
        Store store = Host.backend().getStore();
        return GoodsPart.stock(store, GoodsPart.stockCodes(store, store.account(phone)).get(0));
    }

    @Test
    public void aGuaranteedSourceNeedsAndCarriesItsAddressesReceiptRuleAndUnitPrice() throws Exception {
        String phone = "15200000011";
        Activity send = SourceSteps.publishScreen(phone, "supportmultapprove", true);
        Store store = Host.backend().getStore();
        String company = store.account(phone).companyCode;
        String from = GoodsPart.putAddress(store, company, "一号仓库", "330100", "李四", "15200000012");
        String to = GoodsPart.putAddress(store, company, "二号货场", "310100", "王五", "15200000013");
        String rule = GoodsPart.putShoudanRule(store, "15200000013", "按净重收单", "以卸货净重结算");
        GoodsPart.putUnitPrice(store, company, "电煤", 50000);

        SourceSteps.fillStepOne(send, "5", "0", "0", "元/吨");
        SourceSteps.nextStep(send);
        assertTrue(((CompoundButton) send.findViewById(R.id.switch_yunfei_danbao)).isChecked()); // 运费担保 on for a new source
        send.findViewById(R.id.tv_publish).performClick();
        assertEquals("请选择详细装货地址", ShadowToast.getTextOfLatestToast());
        pick(send, R.id.startDetailRL, R.id.choose_address_lv, "一号仓库");
        pick(send, R.id.endDetailRL, R.id.choose_address_lv, "二号货场");
        pick(send, R.id.ll_choose_rule, R.id.lv, "按净重收单");
        pick(send, R.id.ll_choose_unit_price, R.id.lv, "电煤");
        assertEquals("按净重收单", shown(send, R.id.tv_rule_name));
        assertTrue(shown(send, R.id.tv_unit_price), shown(send, R.id.tv_unit_price).startsWith("电煤 "));
        SourceSteps.previewAndSend(send);

        GoodsPart.Stock s = published(phone);
        assertEquals("true", s.param("openFreight"));
        assertEquals(from, s.param("sourceAddressCodes"));
        assertEquals(to, s.param("targetAddressCodes"));
        assertEquals(rule, s.param("rulecode"));
        assertEquals("电煤", s.param("freightname"));
        assertEquals("50000", s.param("freightprice"));
    }

    @Test
    public void withTradeOrdersPublishingAsksAndTheChosenTradeNumberIsPublished() throws Exception {
        String phone = "15200000021";
        Store store = Host.backend().getStore();
        SourceSteps.company(phone);
        GoodsPart.putTradeOrder(store, store.account(phone).companyCode, "电煤", 30, "杭州", "上海", "http://127.0.0.1/c");
        Activity send = SourceSteps.publishScreen(phone);
        SourceSteps.fillStepOne(send);
        SourceSteps.nextStep(send);
        assertTrue(Host.waitFor(() -> send.findViewById(R.id.ll_choose_trade_num).getVisibility() == View.VISIBLE, 5000));

        send.findViewById(R.id.tv_publish).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("您有1个贸易订单，是否发布贸易货源？") != null, 10000));
        Dialog ask = Host.dialog("您有1个贸易订单，是否发布贸易货源？");
        assertEquals("您有1个贸易订单，是否发布贸易货源？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.sureBtn).performClick();
        final Activity trades = Host.follow(send, 5000);
        final ListView lv = ((PullToRefreshListView) trades.findViewById(R.id.lv)).getRefreshableView();
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 10000));
        SourceSteps.tap(lv, "贸易单号：PS");
        SourceSteps.back(send, trades);
        String trade = shown(send, R.id.tv_trade_num);
        assertTrue(trade, trade.startsWith("PS"));

        SourceSteps.previewAndSend(send);
        assertEquals(trade, published(phone).param("tradeorder"));
    }

    /** A partner company (物流合伙人: a tax company in its config) with the dispatch fee at 2 %. */
    private static Activity partnerPublishScreen(String phone) throws Exception {
        SourceSteps.company(phone);
        Store store = Host.backend().getStore();
        GoodsPart.setDispatchFeeRate(store, store.account(phone).companyCode, 20);
        return SourceSteps.publishScreen(phone, "companycode", "TAX" + phone, "companyname", "杭州承运有限公司", "oillimit", 30, "etclimit", 20);
    }

    @Test
    public void aPartnersEntrustedDispatchPublishesTheFeeOfTheOilMoney() throws Exception {
        String phone = "15200000031";
        final Activity send = partnerPublishScreen(phone);
        SourceSteps.fillStepOne(send, "5", "0", "元/吨");
        SourceSteps.nextStep(send);
        assertEquals("杭州承运有限公司", shown(send, R.id.tv_chengyunfang));
        assertTrue(((CompoundButton) send.findViewById(R.id.switch_weituo_paiche)).isChecked());
        send.findViewById(R.id.switch_yunfei_danbao).performClick(); // 不要运费担保
        assertFalse(send.findViewById(R.id.startDetailRL).isShown()); // nor its detailed addresses

        send.findViewById(R.id.item_youfei_money).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("油费金额 (元)") != null, 10000));
        Dialog oil = Host.dialog("油费金额 (元)");
        ((EditText) oil.findViewById(R.id.editET)).setText("100");
        oil.findViewById(R.id.sureBtn).performClick();
        // 调度费 = 油卡金额 100 元 × 2 %
        assertTrue(shown(send, R.id.tv_diaodufei), Host.waitFor(() -> "2.00".equals(shown(send, R.id.tv_diaodufei)), 5000));

        SourceSteps.previewAndSend(send);
        GoodsPart.Stock s = published(phone);
        assertEquals("1", s.param("haulageoperatorstate"));
        assertEquals("TAX" + phone, s.param("haulageoperatorcode"));
        assertEquals("1000000", s.param("loadpayfee"));
        assertEquals("20000", s.param("haulageoperatormoney"));
    }

    @Test
    public void aPartnerPublishingWithoutEntrustedDispatchIsWarnedFirst() throws Exception {
        String phone = "15200000041";
        Activity send = partnerPublishScreen(phone);
        SourceSteps.fillStepOne(send);
        SourceSteps.nextStep(send);
        send.findViewById(R.id.switch_weituo_paiche).performClick();
        assertFalse(send.findViewById(R.id.tv_diaodufei).isShown());
        send.findViewById(R.id.tv_publish).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("未开启委托派车") != null, 10000));
        Dialog warn = Host.dialog("未开启委托派车");
        assertEquals("未开启委托派车", ((TextView) warn.findViewById(R.id.title)).getText().toString());
        warn.findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> send.findViewById(R.id.tv_send_source_preview) != null
                && send.findViewById(R.id.tv_send_source_preview).isShown(), 5000));
        send.findViewById(R.id.tv_send_source_preview).performClick();
        assertTrue(Host.waitFor(send::isFinishing, 10000));
        GoodsPart.Stock s = published(phone);
        assertEquals("0", s.param("haulageoperatorstate"));
        assertEquals("1", s.param("userissb"));
        assertEquals(null, s.param("haulageoperatorcode"));
    }

    @Test
    public void anOilAmountTooLongForANumberIsRefusedWithItsRange() throws Exception {
        final Activity send = partnerPublishScreen("15200000081");
        SourceSteps.fillStepOne(send, "5", "0", "元/吨");
        SourceSteps.nextStep(send);
        send.findViewById(R.id.item_youfei_money).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("油费金额 (元)") != null, 10000));
        Dialog oil = Host.dialog("油费金额 (元)");
        ((EditText) oil.findViewById(R.id.editET)).setText("99999999999");
        oil.findViewById(R.id.sureBtn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("请输入范围0-"));
    }
}
