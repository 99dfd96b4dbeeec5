/*
 * Describes uploaded files for the page: the remote paths, a base address prefix chosen by
 * environment number, and a status that starts at 0.
 */
package com.ixlebex.ewingswebview.bean;

import java.util.ArrayList;

public class FileData {

    public ArrayList<String> remoteFilePaths;
    public String pre;
    public int status = 0;

    public static String BASE_URL0 = "http://203.0.113.10:8106/";
    public static String BASE_URL1 = "http://upload-host.example:8106";

    /**
     * Environment 3 selects the second base address; any other value, including 0, falls back to
     * the first.
     */
    public static String getBaseUrl(int environment) {
        if (environment == 3) {
            return BASE_URL1;
        } else {
            return BASE_URL0;
        }
    }

    public FileData(ArrayList<String> remoteFilePaths, int environment) {
        this.remoteFilePaths = remoteFilePaths;
        this.pre = getBaseUrl(environment);
    }
}
