/*
 * A small stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout.api),
 * written for this project from its callers.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
