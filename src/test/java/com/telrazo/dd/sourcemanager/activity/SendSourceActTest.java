package com.telrazo.dd.sourcemanager.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendSourceActTest {

    @Test
    public void probe() throws Exception {
        Activity main = Host.login("13810060001", "pw0001");
        System.out.println("MAIN " + Host.texts(main));
        main.findViewById(R.id.tab2).performClick();
        Activity send = Host.follow(main, 5000);
        System.out.println("SEND " + send + " " + Host.texts(send));
        main.findViewById(R.id.orderLayout).performClick();
        Host.waitFor(() -> false, 2000);
        System.out.println("ORDERTAB " + Host.texts(main));
    }
}
