/*
 * Makes a line of text scroll as a marquee. When marqueeEnabled is true it forces single-line
 * text, MARQUEE ellipsizing and focusability, and it reports itself as focused so the platform
 * runs the marquee without real focus. Settings come from XML attributes read after the superclass
 * constructor. The repeat limit is stored here and only forwarded to the platform while the
 * marquee is on.
 */
package com.evnofen.aimusic.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evnofen.aimusic.base.RocketTextView;

/**
 * 系统跑马灯
 */
public class SystemMarqueeTextView extends RocketTextView {
    public boolean marqueeEnabled = true;
    /**
     * -1 is the platform value for repeating without end.
     */
    public int marqueeRepeatLimit = -1;

    public SystemMarqueeTextView(Context context) {
        this(context, null);
    }

    public SystemMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SystemMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public int getMarqueeRepeatLimit() {
        return marqueeRepeatLimit;
    }

    public final void applyMarquee() {
        if (marqueeEnabled) {
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(marqueeRepeatLimit);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    @Override
    public boolean isFocused() {
        if (marqueeEnabled) {
            // Reporting focus lets the scroll run even while another view holds real focus.
            return true;
        }
        return super.isFocused();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.evnofen.aimusic.R.styleable.SystemMarqueeTextView);
        marqueeEnabled = a.getBoolean(com.evnofen.aimusic.R.styleable.SystemMarqueeTextView_marqueeEnabled, true);
        marqueeRepeatLimit = a.getInt(com.evnofen.aimusic.R.styleable.SystemMarqueeTextView_marqueeRepeatLimit, -1);
        a.recycle();
        applyMarquee();
    }

    public void setMarqueeEnabled(boolean marqueeEnable) {
        marqueeEnabled = marqueeEnable;
        applyMarquee();

        if (!marqueeEnable) {
            // applyMarquee does nothing when disabled, so single-line text and focusability stay
            // as they were; only the ellipsis changes to END.
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setMarqueeRepeatLimit(int marqueeLimit) {
        marqueeRepeatLimit = marqueeLimit;
        if (marqueeEnabled) {
            // While disabled the limit is only stored; applyMarquee passes it on when the marquee
            // is turned back on.
            super.setMarqueeRepeatLimit(marqueeLimit);
        }
    }
}
