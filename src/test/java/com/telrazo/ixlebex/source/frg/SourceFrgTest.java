package com.telrazo.ixlebex.source.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixlebex.amap.LocationService;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.SearchRouteHis;
import com.telrazo.ixlebex.db.SearchRouteHisDB;
import com.telrazo.ixlebex.db.SearchRouteHisDao;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.ChoiceRouteSearchSourceActivity_;
import com.telrazo.volley.BaseVolley;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Set;

/**
 * 搜索货源 (SourceFrg, hosted by no screen of the app: here in a plain BaseActivity): the route
 * and conditions are chosen, go back to the goods screen and stay in the route history.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceFrgTest {

    @Before
    public void freshProcess() throws Exception {
        SourceSteps.freshBus();
        // a new process: no database handle or location of an earlier run kept
        for (Field f : SearchRouteHisDB.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        Field location = LocationService.class.getDeclaredField("staticLocationJson");
        location.setAccessible(true);
        location.set(null, null);
    }

    private static BaseActivity host(Fragment frg) {
        return host(Robolectric.buildActivity(BaseActivity.class).setup(), frg);
    }

    private static BaseActivity host(ActivityController<BaseActivity> screen, Fragment frg) {
        BaseActivity a = screen.get();
        a.setContentView(R.layout.activity_base);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content, frg).commitNow();
        return a;
    }

    /** The route screen, opened from the goods screen's route field. */
    private static Activity routeScreen(BaseActivity goods) {
        goods.findViewById(R.id.route).performClick();
        Intent route = Shadows.shadowOf(goods).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChoiceRouteSearchSourceActivity_.class, route).setup().get();
    }

    /** Picks a city on the start (startLayout) or end (endLayout) field, as ChoiceCity2Activity returns it. */
    private static void pick(Activity route, int field, Intent result) {
        route.findViewById(field).performClick();
        ShadowActivity shadow = Shadows.shadowOf(route);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 120, result);
    }

    private static Intent city(String code, String name) {
        City c = new City();
        c.regionCode = code;
        c.regionName = name;
        return new Intent().putExtra("city", c);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aSearchedRouteGoesBackToTheGoodsScreenAndIsKept() throws Exception {
        Host.login("15600000701", "secret");
        BaseActivity goods = host(SourceFrg.build());
        Activity route = routeScreen(goods);
        pick(route, R.id.startLayout, city("330100", "杭州市"));
        pick(route, R.id.endLayout, city("310100", "上海市"));
        route.findViewById(R.id.search).performClick();

        ShadowActivity shadow = Shadows.shadowOf(route);
        assertTrue(route.isFinishing());
        assertEquals(311, shadow.getResultCode());
        assertEquals("上海市", ((City) shadow.getResultIntent().getParcelableExtra("endCity")).regionName);
        Shadows.shadowOf(goods).receiveResult(route.getIntent(), 311, shadow.getResultIntent());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Host.waitFor(() -> !loading.isShowing(), 10000));

        // the next visit shows the route on the goods screen and in the route screen's history
        BaseActivity again = host(SourceFrg.build());
        assertEquals("杭州市-上海市", text(again, R.id.route));
        Activity route2 = routeScreen(again);
        assertEquals("杭州市", text(route2, R.id.start));
        assertTrue(Host.texts(route2).toString(), Host.waitFor(() -> Host.texts(route2).contains("杭州市-上海市"), 5000));
        // a long press deletes it from the history
        ((ListView) route2.findViewById(com.telrazo.push.R.id.list)).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> !Host.texts(route2).contains("杭州市-上海市"), 5000));
        assertNull(SearchRouteHisDB.getDaoSession(route2).getSearchRouteHisDao().getSearchRouteHisOne());
    }

    @Test
    public void theStartIsLocatedTheEndIsNeededAndTheConditionsGoAlong() throws Exception {
        Host.login("15600000702", "secret");
        Activity route = routeScreen(host(SourceFrg.build()));
        assertTrue(Host.texts(route).toString(), route.findViewById(R.id.nodataTip).isShown());
        // the device's position (as LocationService reports it) names the start city
        Intent fix = new Intent("com.ixlebex.location.MyLocation")
                .putExtra("location", "{\"latitude\":30270000,\"longitude\":120150000,\"city\":\"杭州市\"}");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(fix);
        assertTrue(Host.waitFor(() -> "杭州市".equals(text(route, R.id.start)), 10000));

        route.findViewById(R.id.search).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        assertFalse(route.isFinishing());

        route.findViewById(R.id.sourceTypeLayout).performClick();
        assertTrue(Host.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        GridView grid = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(Host.waitFor(() -> "普货".equals(text(route, R.id.sourceType)), 5000));
        pick(route, R.id.endLayout, new Intent().putExtra("isQuanGuo", true));
        route.findViewById(R.id.searchTV).performClick();

        Intent result = Shadows.shadowOf(route).getResultIntent();
        assertTrue(route.isFinishing());
        assertEquals("杭州市", ((City) result.getParcelableExtra("startCity")).regionName);
        assertEquals("0", ((City) result.getParcelableExtra("endCity")).regionCode);
        assertEquals("1", result.getStringExtra("goodsTypeKey"));
        assertEquals("普货", result.getStringExtra("goodsTypeValue"));
    }

    @Test
    public void aLongPressOnAHistoryRouteOnlyOffersToDeleteItAndAnEmptyHistoryShowsTheTip() throws Exception {
        Host.login("15600000705", "secret");
        SearchRouteHisDao dao = SearchRouteHisDB.getDaoSession(RuntimeEnvironment.getApplication()).getSearchRouteHisDao();
        dao.add(his("杭州市", "上海市", 1000));
        dao.add(his("南京市", "苏州市", 2000));
        Activity route = routeScreen(host(SourceFrg.build()));
        assertEquals("苏州市", text(route, R.id.end));
        assertTrue(Host.texts(route).toString(), Host.waitFor(() -> Host.texts(route).contains("杭州市-上海市"), 5000));

        // held down on the older route: the delete dialog, and the row is not chosen too
        View older = Host.shown(route, "杭州市-上海市");
        older.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        older.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("苏州市", text(route, R.id.end));
        Host.dialog("删除历史记录").findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> !Host.texts(route).contains("杭州市-上海市"), 5000));
        assertFalse(route.findViewById(R.id.nodataTip).isShown());

        Host.shown(route, "南京市-苏州市").performLongClick();
        Host.dialog("删除历史记录").findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.texts(route).toString(), Host.waitFor(() -> route.findViewById(R.id.nodataTip).isShown(), 5000));
        assertFalse(route.findViewById(com.telrazo.push.R.id.list).isShown());
    }

    @Test
    public void aConditionListThatArrivesAfterTheRouteScreenWasLeftIsDropped() throws Exception {
        Host.login("15600000706", "secret");
        BaseActivity goods = host(SourceFrg.build());
        goods.findViewById(R.id.route).performClick();
        Intent intent = Shadows.shadowOf(goods).getNextStartedActivityForResult().intent;
        ActivityController<ChoiceRouteSearchSourceActivity_> route =
                Robolectric.buildActivity(ChoiceRouteSearchSourceActivity_.class, intent).setup();
        route.get().findViewById(R.id.sourceTypeLayout).performClick();
        route.pause().stop().destroy();
        // the list's answer is handed over (or dropped) once the request has left the queue
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> inFlight = (Set<?>) current.get(BaseVolley.getRequestQueue(goods));
        assertTrue(Host.waitFor(() -> {
            synchronized (inFlight) {
                return inFlight.stream().noneMatch(r -> ((Request<?>) r).getUrl().contains("info_commonConfig"));
            }
        }, 10000));
    }

    private static SearchRouteHis his(String start, String end, long time) {
        SearchRouteHis h = new SearchRouteHis();
        h.startCityRegionName = start;
        h.endCityRegionName = end;
        h.time = time;
        return h;
    }

    @Test
    public void theGoodsScreenCanBeLeftResumedAndClosed() throws Exception {
        Host.login("15600000703", "secret");
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        host(screen, SourceFrg.build());
        screen.pause().resume();
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void theLoadingDialogStillClosesWhenTheScreenWasLeftMeanwhile() throws Exception {
        Host.login("15600000704", "secret");
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity goods = host(screen, SourceFrg.build());
        goods.findViewById(R.id.route).performClick();
        Intent route = Shadows.shadowOf(goods).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(goods).receiveResult(route, 311, new Intent());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause().resume();
        assertTrue(Host.waitFor(() -> !loading.isShowing(), 10000));
    }
}
