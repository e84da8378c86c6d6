/*
 * Shows a one-off flash: a rounded rectangle in one color that fills the view, grows by 30% from
 * its center while fading out over 400 ms, then hides itself and leaves its parent.
 * ChordItemView.playRipple creates it, sizes it, adds it and starts the animation after a post.
 */
package com.evnofen.aimusic.features.chord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.evnofen.aimusic.R;

import logging.Logger;

import com.evnofen.aimusic.base.ScreenUtils;

public class ChordRippleEffectView extends View {

    public Paint paint;
    /**
     * Corner radius in pixels, taken from 8 dp.
     */
    public float radius;
    public int viewWidth, viewHeight;
    public float alpha;
    public int bgColor;
    public AnimationSet animSet;
    public RectF rippleRect;

    public ChordRippleEffectView(Context context) {
        super(context);
        initPaint();
    }

    public ChordRippleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ChordRippleEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Called by every constructor, so paint and rippleRect exist before any setter runs.
     */
    public final void initPaint() {
        rippleRect = new RectF();
        radius = ScreenUtils.dpToPx(8F);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        setBackgroundResource(R.color.transparent);
    }

    /**
     * Draws after super, on top of the transparent background. Before the first size change the
     * rectangle is empty and nothing shows.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRoundRect(rippleRect, radius, radius, paint);
    }

    /**
     * Changes only the paint's alpha, not the view's, so 1f gives 255 and 0.5f gives 127; the fade
     * in startRippleAnim still acts on the whole view.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        paint.setAlpha((int) (alpha * 255));
    }

    public void setBGColor(int color) {
        bgColor = color;
        paint.setColor(color);
    }

    /**
     * Makes the rectangle cover the full view.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        rippleRect.left = 0;
        rippleRect.right = viewWidth;
        rippleRect.top = 0;
        rippleRect.bottom = viewHeight;
    }

    public interface RippleAnimationListener {
    }

    public void setAnimationListener(RippleAnimationListener animationListener) {
    }

    /**
     * The set is built once and reused. AnimationSet(false) lets each part keep its own decelerate
     * interpolator.
     */
    public void startRippleAnim() {

        if (animSet == null) {
            Animation scaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            scaleAnimation.setInterpolator(new DecelerateInterpolator());
            Animation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(400);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());

            animSet = new AnimationSet(false);
            animSet.addAnimation(scaleAnimation);
            animSet.addAnimation(alphaAnimation);

            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted so the parent is not changed from inside the animation
                    // callback; clearAnimation runs after that.
                    try {
                        setVisibility(GONE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (getParent() != null && getParent() instanceof ViewGroup) {
                                        ((ViewGroup) getParent()).removeView(ChordRippleEffectView.this);
                                    }
                                }catch (Exception e){

                                }

                                clearAnimation();
                            }
                        });
                    } catch (Exception e) {
                        Logger.error("ChordRippleEffectView","onAnimationEnd",e);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(animSet);
    }
}
