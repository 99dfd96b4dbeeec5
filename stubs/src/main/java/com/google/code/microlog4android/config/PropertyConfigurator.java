package com.google.code.microlog4android.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for microlog4android's PropertyConfigurator (no registry serves microlog4android):
 * reads the logging settings from the app's assets file microlog.properties, if there is one;
 * no microlog logger is used by the app, so the settings are only kept.
 */
public class PropertyConfigurator {

    private static final String PROPERTIES_FILE = "microlog.properties";
    private static final String TAG = "microlog";

    private final Context context;
    private final Properties properties = new Properties();

    private PropertyConfigurator(Context context) {
        this.context = context;
    }

    public static PropertyConfigurator getConfigurator(Context context) {
        return new PropertyConfigurator(context);
    }

    public void configure() {
        InputStream in = null;
        try {
            in = context.getAssets().open(PROPERTIES_FILE);
            properties.load(in);
        } catch (IOException e) {
            Log.i(TAG, PROPERTIES_FILE + " not found, default settings");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
