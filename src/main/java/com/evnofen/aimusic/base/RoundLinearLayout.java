/*
 * Linear layout that passes its canvas to a RoundedMaskDrawer before drawing itself and restores
 * the canvas afterwards, so its whole draw runs through that helper. After each layout pass the
 * helper gets the current size and a fixed radius of 16 dp.
 */
package com.evnofen.aimusic.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evnofen.aimusic.base.ScreenUtils;

public class RoundLinearLayout extends LinearLayout {
    public RoundedMaskDrawer roundHelper;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (roundHelper == null) {
            roundHelper = new RoundedMaskDrawer(this, getContext());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        roundHelper.draw(canvas);
        super.draw(canvas);
        // This restore needs a matching save made by roundHelper.draw; without one it would pop a
        // canvas state that belongs to the caller.
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int w = getWidth();
        int h = getHeight();
        roundHelper.setSize(w, h);
        // The radius is set back to 16 dp on every layout, so any other radius given to the helper
        // is replaced at the next layout pass.
        roundHelper.setRadius(ScreenUtils.dpToPx(16.0F));
    }
}
