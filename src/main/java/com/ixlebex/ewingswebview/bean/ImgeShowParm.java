/*
 * Plain holder with a single public url string field.
 */
package com.ixlebex.ewingswebview.bean;

public class ImgeShowParm {

    public String url;

}
