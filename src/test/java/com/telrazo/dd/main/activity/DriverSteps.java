package com.telrazo.dd.main.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.ViewGroup;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.PhotoSteps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import backend.DriversPart;
import backend.Store;

/** Steps shared by the drivers and groups tests. */
final class DriverSteps {

    private DriverSteps() {
    }

    /** Runs the driver and group operation services the app has started, as Android would. */
    static void runOperations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            if (name.endsWith("OprateDriverService") || name.endsWith("OprateDDService")) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create()
                        .startCommand(0, 1);
            }
        }
    }

    /** A roster of the company (1 车队, 2 公司分组), stored as the stand-in keeps it. */
    static DriversPart.Roster roster(String company, int rostertype, String name) throws Exception {
        Store store = Host.backend().getStore();
        DriversPart.Roster roster = new DriversPart.Roster();
        roster.rostercode = store.newCode("R");
        roster.companyCode = company;
        roster.rostertype = rostertype;
        roster.rostername = name;
        store.table("drivers.rosters").put(roster.rostercode, roster);
        return roster;
    }

    /** The screen that {@code from} started, set up over it as Android would: {@code from} pauses first. */
    static ActivityController<? extends Activity> open(ActivityController<? extends Activity> from) throws Exception {
        Intent next = Shadows.shadowOf(from.get()).getNextStartedActivity();
        from.pause();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup();
    }

    /** Ticks {@code name} in the picker, confirms, and hands the pick back to the page under it, which resumes. */
    static void pick(ActivityController<? extends Activity> page, ActivityController<? extends Activity> picker, String name) {
        Host.tap(picker.get(), name);
        Host.tap(picker.get(), "确定");
        picker.pause();
        PhotoSteps.handBack(page.get(), picker.get());
        page.resume();
    }

    /** Clicks the title bar's right-hand button. */
    static void clickTitleRight(Activity activity) {
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
    }
}
