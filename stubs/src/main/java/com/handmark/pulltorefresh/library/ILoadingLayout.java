package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the PullToRefresh fork's ILoadingLayout (no registry serves the fork): the texts of
 * the header/footer shown while pulling, on release and while refreshing.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Label text size in sp. */
    void setTextSize(int size);

    /** Replaces the refreshing label and shows it at once if the layout is showing it now. */
    void changeRefreshingLabel(CharSequence label);
}
