package com.telrazo.ixlebex.dd;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.telrazo.ixlebex.dd";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 41400;
    public static final String VERSION_NAME = "v-4.14";
}
