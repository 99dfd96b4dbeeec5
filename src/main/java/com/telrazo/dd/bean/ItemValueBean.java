/*
 * Plain holder for a display name, a key and a checked flag.
 */
package com.telrazo.dd.bean;

public class ItemValueBean {
    public boolean isChecked;
    public String name;
    public String key;
}
