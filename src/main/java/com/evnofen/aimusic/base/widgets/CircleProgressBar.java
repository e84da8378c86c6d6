/*
 * Draws a spinning loading ring. The ring is a fixed arc in the progress color over three quarters
 * of the circle plus a faint track arc over the last quarter. The whole view is turned around its
 * centre by an endless linear RotateAnimation. Every constructor calls initPaint to set up the
 * shared stroke Paint and colors, and onDraw reuses that Paint for both arcs. Attach, detach and
 * setVisibility start and stop the rotation, so it only runs while the view is attached and
 * visible.
 */
package com.evnofen.aimusic.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.evnofen.aimusic.base.ScreenUtils;

/**
 * 自定义圆形进度条
 */
public class CircleProgressBar extends View {
    //画笔
    public Paint paint;

    //时间
    public int animationDuration = 800;

    //画笔宽度
    public int strokeWidth;
    //动画
    public RotateAnimation rotateAnimation;

    //进度颜色
    public int progressColor;
    //进度轨道的颜色
    public int trackColor;

    public CircleProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint(){
        //设置画笔宽度
        strokeWidth = ScreenUtils.dp2px(2);
        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setStrokeWidth(strokeWidth);//设置画笔宽度
        paint.setStyle(Paint.Style.STROKE);//设置画笔样式
        paint.setStrokeJoin(Paint.Join.ROUND);//连续临界点
        paint.setStrokeCap(Paint.Cap.ROUND);//两端圆角

        //进度颜色
        progressColor = Color.parseColor("#FFFACE12");
        //进度条等待的颜色
        trackColor = Color.parseColor("#ff000000");
    }

    /**
     * 开始动画
     */
    public final void startRotation(){
        // Drops any running animation first, so a call while already spinning starts over from 0
        // degrees with a fresh animation.
        clearAnimation();

        //RotateAnimation（开始角度，结束角度，默认值有关的坐标X（相对于自身），坐标X的值，默认值有关的坐标Y（相对于自身），坐标Y的值）
        rotateAnimation = new RotateAnimation(0f,359f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        //持续时间
        rotateAnimation.setDuration(animationDuration);
        //重复次数 -1表示重复
        rotateAnimation.setRepeatCount(-1);

        //从头到尾是线性的
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        //设置动画
        rotateAnimation.setInterpolator(linearInterpolator);
        //开始动画
        startAnimation(rotateAnimation);
    }

    /**
     * 加载至父窗口
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE){
            startRotation();
        }
    }

    /**
     * 脱离父窗口
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rect is inset by half the stroke on every side because a stroke is centred on its
        // path; without the inset the outer half of the ring would be clipped. strokeWidth/2 is
        // integer division, so a 5 px stroke gives a 2 px inset.
        RectF rectF = new RectF(strokeWidth/2, strokeWidth/2,getMeasuredWidth()-strokeWidth/2,getMeasuredHeight()-strokeWidth/2);
        //画进度
        paint.setColor(progressColor);
        // Angles start at the 3 o'clock position and run clockwise: 0 to 270 is the colored arc,
        // and 270 to 360 is the track.
        canvas.drawArc(rectF,0f,270f,false,paint);
        //画进度条轨道
        paint.setColor(trackColor);
        // Must come after setColor, because setColor also replaces the alpha; 12 out of 255 leaves
        // the track barely visible. The next onDraw calls setColor(progressColor), which restores
        // that color's own alpha for the progress arc.
        paint.setAlpha(12);
        canvas.drawArc(rectF,270f,90f,false,paint);
    }

    /**
     * 监听是否隐藏
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startRotation();
        }else {
            clearAnimation();
        }
    }
}
