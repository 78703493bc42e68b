package com.veldedex.voice.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A ViewPager placed inside another scrolling parent: while it handles a touch it asks that nested
 * parent (and so every ancestor) not to intercept, so horizontal swipes stay with the pager.
 */
public class DecoratorViewPager extends ViewPager {

    private ViewGroup nestedParent;

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewGroup nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
