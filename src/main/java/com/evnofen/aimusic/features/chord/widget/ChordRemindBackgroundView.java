/*
 * Draws a rounded rectangle filled with a radial gradient centered at the bottom middle of the
 * view, from the water level down to the bottom edge, so smaller waterLevel values enlarge the
 * filled area. The gradient shader is built in onLayout from the colors and radius current at that
 * moment. A one-shot global layout listener sets the water level to the full height on the first
 * layout pass with nonzero height, then removes itself.
 */
package com.evnofen.aimusic.features.chord.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evnofen.aimusic.base.ScreenUtils;

public class ChordRemindBackgroundView extends View {

    public Paint paint;

    public int startColor = 0;

    public int endColor = 0;

    public float cornerRadius = 8f;  //dp

    public float gradientRadius = 145f; //dp

    /**
     * Y coordinate of the fill's top edge; setWaterLevel redraws with the rectangle starting here.
     */
    public int waterLevel; // 水位高度


    public int layoutLeft;
    public int layoutRight;
    public int layoutTop;
    public int layoutBottom;
    /**
     * Set on the first pass with nonzero height so the listener's body runs only once.
     */
    public boolean laidOut = false;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public ChordRemindBackgroundView(Context context) {
        super(context);
        initView();
    }

    public ChordRemindBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChordRemindBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);


        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getHeight() > 0 && !laidOut) {
                    laidOut = true;
                    setWaterLevel(getHeight());
                    // 移除监听器，避免重复触发
                    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    layoutListener = null;
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }



    /**
     * The new colors appear only after the next onLayout, because the paint's shader captures the
     * colors when it is created there; invalidate alone redraws with the existing shader.
     */
    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();  // 重新绘制
    }




    public void setWaterLevel(int level) {
        waterLevel = level;
        invalidate();  // 重新绘制
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null once the listener has run and removed itself, so this only removes a listener still
        // waiting for a nonzero height.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置圆角矩形
        RectF rectF = new RectF(layoutLeft, waterLevel, layoutRight, layoutBottom);
        canvas.drawRoundRect(rectF, ScreenUtils.dpToPx(cornerRadius), ScreenUtils.dpToPx(cornerRadius), paint);

    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.layoutLeft = left;
        this.layoutRight = right;
        this.layoutTop = top;
        this.layoutBottom = bottom;

        // 设置中心发散的渐变
        RadialGradient gradient = new RadialGradient(
                getWidth() / 2,  // 渐变中心X
                getHeight(),  // 渐变中心Y
                ScreenUtils.dpToPx(gradientRadius),           // 渐变半径
                startColor,        // 中心颜色
                endColor,        // 边缘颜色
                Shader.TileMode.CLAMP           // 半径以外使用边缘颜色
        );

        paint.setShader(gradient);
    }


    /**
     * Like setColors, the new radius is read only when onLayout rebuilds the shader; this setter
     * requests neither layout nor redraw.
     */
    public void setGradientRadius(float gradientRadius) {
        this.gradientRadius = gradientRadius;
    }


    public void setRadius(float radius) {
        this.cornerRadius = radius;
    }
}
