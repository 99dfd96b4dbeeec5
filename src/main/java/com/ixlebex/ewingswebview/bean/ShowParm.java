/*
 * Plain holder for a title string and an integer duration.
 */
package com.ixlebex.ewingswebview.bean;

public class ShowParm {
    public String title;

    public int duration;

}
