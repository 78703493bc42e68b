/*
 * Radio button used as a tab that centres a lone left or lone top compound drawable together with
 * its label, then lets the normal TextView drawing run. The label is read once when the view is
 * built, and an empty label sets the text size to 0.
 */
package com.veldedex.voice.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

public class TabRadioButton extends AppCompatRadioButton {

    /**
     * Captured once in init, so later setText calls do not change the width used for centring.
     */
    private String text;

    public TabRadioButton(Context context) {
        this(context, null);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        text = getText().toString();
        if(TextUtils.isEmpty(text)) {
            // With no label the text takes no space, so onDraw measures its width and height as 0
            // and centres the drawable alone.
            setTextSize(0);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        float mTextWidth = getFontWidth(getPaint(), text);
        float mTextHeight = getFontHeight(getPaint());
        int mDrawablePadding = getCompoundDrawablePadding();
        // Example: width 200, drawable 40, padding 8, text 72 gives left = (200-40-8-72)/2 = 40;
        // the top bound stays at 0.
        if (drawableLeft != null && drawableTop == null) {
            //只画左边的图片（水平居中）
            int mDrawableWidth = drawableLeft.getIntrinsicWidth();
            int mDrawableHeight = drawableLeft.getIntrinsicHeight();
            int left = (int) ((getWidth() - mDrawableWidth - mDrawablePadding - mTextWidth) / 2.0f);
            drawableLeft.setBounds(left, 0, left + mDrawableWidth, mDrawableHeight);
        }
        // Example: height 100, drawable 48, padding 4, text height 20 gives top = (100-48-4-20)/2
        // = 14. When both or neither drawables are set, the bounds are not changed.
        if (drawableTop != null && drawableLeft == null) {
            //只画上面的图片（图片+文字=垂直居中）
            int mDrawableWidth = drawableTop.getIntrinsicWidth();
            int mDrawableHeight = drawableTop.getIntrinsicHeight();
            int top = (int) ((getHeight() - mDrawableHeight - mDrawablePadding - mTextHeight) / 2.0f);
            drawableTop.setBounds(0, top, mDrawableWidth, top + mDrawableHeight);
        }
        // Bounds are set first so the base drawing uses them.
        super.onDraw(canvas);

    }

    private float getFontWidth(Paint paint, String str) {
        return paint.measureText(str);
    }

    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full line height from ascent to descent.
        return fm.descent - fm.ascent;
    }

}
