/*
 * Plain data for one navigation-app row: package, label, icon and selection flags.
 */
package com.ixlebex.amap.frg;

import android.graphics.drawable.Drawable;

public class NaviBean {
    public String pkgName;
    public boolean isSelect;
    public boolean isAlwaysSelect;
    public String name;
    public Drawable icon;
}
