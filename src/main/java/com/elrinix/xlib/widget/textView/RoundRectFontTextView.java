/*
 * FontTextView that fills a rounded rectangle covering the whole view, then draws the usual
 * content on top of it. The radius defaults to 10dp and the fill colour to transparent. roundRect
 * is replaced with the new bounds each time the size changes, and both setters redraw the view.
 */
package com.elrinix.xlib.widget.textView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elrinix.library.uicomponents.R;

import com.evnofen.aimusic.base.ScreenUtils;

/**
 * 背景为圆角矩形的TextView
 */
public class RoundRectFontTextView extends FontTextView {

    /**
     * Corner radius in pixels, used for both the x and y radius.
     */
    public float roundRadius;
    public RectF roundRect = new RectF();
    /**
     * Must exist before the constructor calls setRectColor, which sets this paint's colour.
     */
    public Paint fillPaint;

    public RoundRectFontTextView(Context context) {
        this(context, null);
    }

    public RoundRectFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRect, 0, 0);
        // 设置圆角半径
        setRoundRadius(typedArray.getDimensionPixelSize(R.styleable.RoundRect_round_radius, (int) ScreenUtils.dpToPx(context, 10.0F)));
        // 设置矩形背景色
        setRectColor(typedArray.getColor(R.styleable.RoundRect_rect_color, Color.TRANSPARENT));
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制圆角矩形
        canvas.drawRoundRect(roundRect, roundRadius, roundRadius, fillPaint);
        // Drawing the rectangle first keeps it beneath the background, the text and any drawables.
        super.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // 获取宽高、设置圆角矩形尺寸
        roundRect = new RectF(0, 0, w, h);
    }

    public void setRectColor(int rectColor) {
        fillPaint.setColor(rectColor);
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }
}
