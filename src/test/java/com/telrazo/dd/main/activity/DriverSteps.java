package com.telrazo.dd.main.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.ViewGroup;

import com.telrazo.ixlebex.dd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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

    /** Clicks the title bar's right-hand button. */
    static void clickTitleRight(Activity activity) {
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
    }
}
