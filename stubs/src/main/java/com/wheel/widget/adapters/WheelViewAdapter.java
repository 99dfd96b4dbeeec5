package com.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the android-wheel adapter interface (the renamed kankan wheel that no registry
 * serves): the number of rows and the view of each row.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
