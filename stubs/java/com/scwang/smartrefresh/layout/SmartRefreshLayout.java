/*
 * A small stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), written for this
 * project from its callers. Pull to refresh is the support library's SwipeRefreshLayout; this
 * class only speaks the RefreshLayout API over it.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Inside this class the simple name OnRefreshListener is SwipeRefreshLayout's own interface.
    public RefreshLayout setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    /**
     * SwipeRefreshLayout has no pull-up loading, so it is always off.
     */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /**
     * SwipeRefreshLayout shows no outcome; either way the spinner stops.
     */
    public RefreshLayout finishRefresh(boolean success) {
        setRefreshing(false);
        return this;
    }
}
