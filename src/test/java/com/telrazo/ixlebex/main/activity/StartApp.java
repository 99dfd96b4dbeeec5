package com.telrazo.ixlebex.main.activity;

import android.app.Activity;

import com.telrazo.ixlebex.base.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the back-end stand-in, then StartActivity under Robolectric, as
 * the launcher starts it; follows each screen the app opens and prints what it shows. Not part of
 * the test run (surefire runs *Test classes); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Host.backend();
        Activity screen = Robolectric.buildActivity(StartActivity_.class).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getName());
            for (String text : Host.texts(screen)) {
                System.out.println("   " + text);
            }
            screen = Host.follow(screen, 10000);
        }
    }
}
