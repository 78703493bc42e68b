/*
 * A small stand-in for BaseRecyclerViewAdapterHelper's MultiTypeDelegate
 * (com.chad.library.adapter.base.util), written for this project from its callers: maps each
 * item to a view type and each view type to its layout.
 */
package com.chad.library.adapter.base.util;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public abstract int getItemType(T t);

    public void registerItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @LayoutRes
    public int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
