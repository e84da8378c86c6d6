/*
 * A SeekBar that paints its current progress as bold text centred over the bar and stops its
 * parents from taking over a drag once it receives touches. It registers itself as the platform
 * change listener and passes each callback on to an optional OnProgressChangeListener. It redraws
 * at the start and end of tracking so the painted number stays current.
 */
package com.evnofen.aimusic.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evnofen.aimusic.base.ScreenUtils;

public class InterceptTouchSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    public TextPaint textPaint;
    public Rect textBounds = new Rect();
    public int maxTextWidth;
    public int thumbWidth;
    public int textHeightOffset;
    public boolean showProgressText;
    public OnProgressChangeListener listener;

    public InterceptTouchSeekBar(Context context) {
        this(context, null);
    }

    public InterceptTouchSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptTouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextWidth = ScreenUtils.dp2px(35);
        textHeightOffset = ScreenUtils.dp2px(20);
        showProgressText = true;
        initTextPaint();
    }

    public final void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dp2px(13));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.WHITE);
        // Read after super() has set the thumb drawable, so getThumb() must return a drawable
        // here.
        thumbWidth = getThumb().getIntrinsicWidth();

        // The platform SeekBar holds a single change listener, and this class takes that slot.
        // Outside code attaches through the OnProgressChangeListener overload below, which only
        // stores the target that callbacks are passed to.
        setOnSeekBarChangeListener(this);
    }

    public String getProgressText() {
        return getProgress() + "";
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showProgressText) {
            String progressText = getProgressText();
            textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // x centres the measured text width. y is half the height left after vertical padding,
            // plus (|ascent| - descent) / 2, which places the baseline so the glyphs sit around
            // that middle. Example: height 100, padding 10 top and bottom, ascent -12 and descent
            // 3 give 40 + 4.5 = 44.5.
            canvas.drawText(progressText,
                    (getWidth() - textBounds.width()) / 2f,
                    (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f + (Math.abs(fm.ascent) - fm.descent) / 2,
                    textPaint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        invalidate();
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        invalidate();
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requested on every event so a scrolling parent cannot intercept and take over a
        // horizontal drag on the bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener l) {
        this.listener = l;
    }

    public void setProgressTextConverter(ProgressTextConverter converter) {

    }

    /**
     * Same three callbacks as the platform listener; the overriding methods above forward each one
     * unchanged when a listener is set.
     */
    public interface OnProgressChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public interface ProgressTextConverter {

    }
}
