/*
 * A rectangle at x, y with width and height that collects LiuYanInfo entries; getNodeCount counts
 * them.
 */
package com.telrazo.ixlebex.bean;

import java.util.ArrayList;
import java.util.List;

public class Cell {

    public int x ;
    public int y ;
    public int width;
    public int height;
    public List<LiuYanInfo> infoList = new ArrayList<LiuYanInfo>();

    public int getNodeCount() {
        return infoList.size();
    }
}
