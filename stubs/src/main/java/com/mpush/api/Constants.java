package com.mpush.api;

import java.nio.charset.Charset;

/**
 * Stand-in for the MPush client API (com.mpush.api): the constants the app uses.
 */
public interface Constants {
    Charset UTF_8 = Charset.forName("UTF-8");
}
