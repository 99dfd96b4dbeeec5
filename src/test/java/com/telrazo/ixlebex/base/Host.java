package com.telrazo.ixlebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Test host: the back-end stand-in in this process, and the app's screens run under Robolectric
 * the way Android would run them (main looper turned while the request threads answer).
 */
public final class Host {

    private static Backend backend;

    private Host() {
    }

    /**
     * The back-end stand-in on 127.0.0.1, started once for the whole run. Called before each test,
     * it also clears what the app keeps in static fields, as a new process of the app would start.
     */
    public static synchronized Backend backend() throws Exception {
        UserDB.userInfo = null;
        UserDB.company = null;
        Field instance = MyApp.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        if (backend == null) {
            backend = Backend.fromManifest(new File("src/main/AndroidManifest.xml"));
            try {
                backend.start();
            } catch (BindException e) {
                // started by an earlier sandbox of this run; its store is the one that answers
            }
        }
        return backend;
    }

    /**
     * Turns the main looper until the condition holds; false if it doesn't within the time. The
     * looper's clock moves on 50 ms a turn, so the app's delayed steps come due as they would.
     */
    public static boolean waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the services the app started (Robolectric only records a start): those of the given
     * types, or all when none is given. False, so that it can stand in a Host.waitFor condition.
     */
    @SafeVarargs
    public static boolean runServices(Class<? extends Service>... types) {
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            Class<? extends Service> type = types.length == 0 ? serviceClass(name) : null;
            for (Class<? extends Service> t : types) {
                if (t.getName().equals(name)) {
                    type = t;
                }
            }
            if (type != null) {
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        return false;
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity that {@code from} starts next and sets it up, as Android would. */
    public static Activity follow(Activity from, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        final Activity source = from;
        if (!waitFor(new Condition() {
            @Override
            public boolean holds() {
                next[0] = Shadows.shadowOf(source).getNextStartedActivity();
                return next[0] != null;
            }
        }, millis)) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * A company account that the stand-in knows (registered there if new), logged in through the
     * login screen as a user would; returns the main screen the login opens.
     */
    public static Activity login(String phone, String password) throws Exception {
        backend().getStore().registerCompany(phone, password, "测试物流" + phone, "张三", null, 30.27, 120.15);
        Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        return follow(login, 20000);
    }

    /** The texts that the activity's shown views carry, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The shown dialog whose texts hold the text, or null: wait on it, not on the latest dialog. */
    public static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> out = new ArrayList<>();
            collect(d.getWindow().getDecorView(), out);
            if (d.isShowing() && out.toString().contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps the shown view that reads {@code word}, or the clickable row it sits in, as a user would. */
    public static void tap(Activity activity, String word) {
        View v = shown(activity, word);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Whether at least half of the view is drawn on the screen, as a user sees it. */
    public static boolean drawn(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && r.height() * 2 >= v.getHeight();
    }

    /** The shown view that reads {@code word}. */
    public static View shown(Activity activity, String word) {
        View v = shown(activity.getWindow().getDecorView(), word);
        if (v == null) {
            throw new AssertionError("\"" + word + "\" is not shown: " + texts(activity));
        }
        return v;
    }

    /** The shown view under {@code view} that reads {@code word}, or null. */
    public static View shown(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
