package com.rabit;

import android.app.Application;

/**
 * Stand-in for the ThinkAndroid application base (renamed com.rabit.TAApplication) that the ETC
 * SDK's BaseApplication extends. It adds nothing the SDK uses.
 */
public class TAApplication extends Application {
}
