package com.telrazo.dd.ddorder.activity;

import static com.telrazo.dd.ddorder.OrderSteps.find;
import static com.telrazo.dd.ddorder.OrderSteps.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.OrdersPart;
import backend.Store;

/** 取消运单 (CancelOrderActivity): from the order's detail, with a reason and an evidence photo; revoked again. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderActivityTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    private static Store store() throws Exception {
        return Host.backend().getStore();
    }

    /** A paid order waiting for the driver's loading sign-in (or the given state). */
    private static OrdersPart.Order seed(String phone, int state) throws Exception {
        OrdersPart.Order o = OrderSteps.order(phone, "浙A12345", state, OrderSteps.stock());
        o.payByIntermediary = o.freightRates;
        return o;
    }

    private Activity next(Activity from) throws Exception {
        return screens.next(from);
    }

    /** The first shown text view with exactly this text. */
    private static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /** Clicks the shown text (or the clickable row that holds it). */
    private static void clickText(Activity a, String text) throws Exception {
        assertTrue(Host.texts(a).toString(), Host.waitFor(() -> withText(a.getWindow().getDecorView(), text) != null, 20000));
        View v = withText(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** Login, the order tab and the order's detail once it shows the order (its bar's 取消运单 is only the layout's until then). */
    private Activity detail(String phone, OrdersPart.Order o) throws Exception {
        Activity main = Host.login(phone, "pw" + phone);
        main.findViewById(R.id.orderLayout).performClick();
        assertTrue(Host.waitFor(() -> list(main.getWindow().getDecorView()) != null, 20000));
        ListView l = list(main.getWindow().getDecorView());
        l.performItemClick(l.getChildAt(l.getHeaderViewsCount()), l.getHeaderViewsCount(), 0);
        Activity detail = next(main);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> Host.texts(detail).contains("运单号：" + o.orderNumber), 20000));
        return detail;
    }

    /** The order's detail and its title button 取消运单. */
    private Activity cancelScreen(String phone, OrdersPart.Order o) throws Exception {
        Activity detail = detail(phone, o);
        clickText(detail, "取消运单");
        Activity cancel = next(detail);
        assertTrue(String.valueOf(cancel), cancel instanceof CancelOrderActivity);
        return cancel;
    }

    @Test
    public void aCancelWithAReasonAndAPhotoIsSentForTheDriversAnswer() throws Exception {
        OrdersPart.Order o = seed("13810070031", 4);
        Activity cancel = cancelScreen("13810070031", o);
        assertTrue(Host.waitFor(() -> cancel.findViewById(R.id.rl_choose_reason).isShown(), 20000));
        assertEquals("请选择原因", ((TextView) cancel.findViewById(R.id.tv_reason)).getHint().toString());
        cancel.findViewById(R.id.rl_choose_reason).performClick();
        Activity reasons = next(cancel);
        String first = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.order_cancel_reason)[0];
        assertTrue(Host.waitFor(() -> list(reasons.getWindow().getDecorView()) != null, 5000));
        list(reasons.getWindow().getDecorView()).performItemClick(null, 0, 0);
        Shadows.shadowOf(cancel).receiveResult(screens.lastStarted(), Shadows.shadowOf(reasons).getResultCode(), Shadows.shadowOf(reasons).getResultIntent());
        assertEquals(first, ((TextView) cancel.findViewById(R.id.tv_reason)).getText().toString());

        // 凭证照片: the empty slot, 拍照, and the camera screen hands back a photo
        ViewGroup slots = (ViewGroup) cancel.findViewById(R.id.fl_add_img);
        slots.getChildAt(0).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.takePhoto).performClick();
        assertTrue(Host.waitFor(() -> Shadows.shadowOf(cancel).peekNextStartedActivityForResult() != null, 5000));
        Intent camera = Shadows.shadowOf(cancel).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "evidence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(cancel).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()));

        clickText(cancel, "提交申请");
        assertTrue(Host.waitFor(() -> OrdersPart.order(store(), o.orderNumber).state == 12, 20000));
        OrdersPart.CancelRecord c = OrdersPart.order(store(), o.orderNumber).cancel;
        assertEquals(first, c.reason);
        assertNotNull(c.images, store().file(c.images.split(",")[0]));
    }

    @Test
    public void withoutAReasonNothingIsSent() throws Exception {
        OrdersPart.Order o = seed("13810070032", 4);
        Activity cancel = cancelScreen("13810070032", o);
        clickText(cancel, "提交申请");
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> false, 1000);
        assertNull(OrdersPart.order(store(), o.orderNumber).cancel);
    }

    /** 取消运单中: the detail's 取消详情 opens the cancel, and 撤销申请 puts the order back. */
    @Test
    public void aPendingCancelCanBeRevoked() throws Exception {
        OrdersPart.Order o = seed("13810070033", 12);
        o.stateBeforeAction = 4;
        o.cancel = new OrdersPart.CancelRecord();
        o.cancel.cancelAssureOrderCode = "CX-13810070033";
        o.cancel.reason = "联系不上司机";
        Activity detail = detail("13810070033", o);
        clickText(detail, "取消详情");
        Activity cancel = next(detail);
        assertTrue(String.valueOf(cancel), cancel instanceof CancelOrderActivity);
        assertTrue(Host.waitFor(() -> cancel.findViewById(R.id.tv_revert_cancel).isShown(), 20000));
        cancel.findViewById(R.id.tv_revert_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> OrdersPart.order(store(), o.orderNumber).state == 4, 20000));
    }
}
