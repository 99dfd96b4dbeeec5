package com.baoyz.swipemenulistview;

/**
 * Stand-in for baoyz's SwipeMenuCreator (no registry serves the SwipeMenuListView fork): fills
 * the swipe menu of each row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
