/*
 * Bundles a QueryAroundDriverResult with a success flag and an optional refresh flag in public
 * mutable fields that the two constructors fill.
 */
package com.telrazo.dd.event;

import com.telrazo.dd.bean.QueryAroundDriverResult;

public class QueryAroundDriverEvent {
    public QueryAroundDriverResult queryAroundDriverResult;
    public boolean isSuccess;
    public boolean isRefresh;

    /**
     * isRefresh keeps its default of false with this constructor.
     */
    public QueryAroundDriverEvent(QueryAroundDriverResult queryAroundDriverResult, boolean isSuccess) {
        this.queryAroundDriverResult = queryAroundDriverResult;
        this.isSuccess = isSuccess;
    }

    /**
     * Same as the other constructor, but the caller also sets isRefresh.
     */
    public QueryAroundDriverEvent(boolean isRefresh, boolean isSuccess, QueryAroundDriverResult queryAroundDriverResult) {
        this.isRefresh = isRefresh;
        this.isSuccess = isSuccess;
        this.queryAroundDriverResult = queryAroundDriverResult;
    }
}
