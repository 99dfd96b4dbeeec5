package com.weigan.loopview;

/**
 * Stand-in for weigan's LoopView listener (no registry serves LoopView): told the index the
 * wheel settled on after the user moved it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
