/*
 * Fills its whole area with a rounded rectangle in one color and alpha, and plays a single
 * grow-and-fade ripple. When the ripple ends, the view removes itself from its parent. The color
 * and alpha go to the Paint rather than the view, so setBGColor must come before setAlpha, because
 * Paint.setColor also replaces the paint's alpha.
 */
package com.evnofen.aimusic.solo;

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

import com.evnofen.aimusic.base.ScreenUtils;

public class ChordRippleEffectView extends View {
    public AnimationSet animationSet;
    public Paint paint;
    public float cornerRadius;
    public int width;
    public int height;
    public float rippleAlpha;
    public RectF bounds;
    public int rippleColor;

    public static interface RippleListener {
    }

    public ChordRippleEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public ChordRippleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ChordRippleEffectView(Context context) {
        super(context);
        initPaint();
    }

    public void setAnimationListener(RippleListener listener) {
    }

    public void playRipple() {
        // The animation set is built on the first play and reused by later calls, which restart
        // the same set.
        if (animationSet == null) {
            // Both the scale from 1.0 to 1.3 and the fade from fully visible to transparent last
            // 400 ms, so the ripple grows as it disappears.
            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(400);
            scaleAnimation.setInterpolator(new DecelerateInterpolator());

            Animation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(400);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());

            animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);

                    // Removal is posted rather than done here because the end callback can run
                    // while the parent is drawing its children.
                    ChordRippleEffectView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getParent() != null) {
                                    if (getParent() instanceof ViewGroup) {
                                        ViewGroup viewGroup = (ViewGroup) getParent();
                                        viewGroup.removeView(ChordRippleEffectView.this);
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // Clears the finished animation so it does not stay attached to the
                            // view, even when the view had no parent to leave.
                            ChordRippleEffectView.this.clearAnimation();

                            notifyRippleFinished();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        startAnimation(animationSet);
    }

    private void notifyRippleFinished() {
    }

    public final void initPaint() {
        bounds = new RectF();
        // Bounds are allocated here because onSizeChanged fills them in place and draw reads them.
        cornerRadius = ScreenUtils.dpToPx(12.0f);

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        setBackgroundResource(R.color.transparent);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Drawn after the normal view content, over the transparent background, covering the full
        // size recorded in onSizeChanged.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = getWidth();
        this.height = getHeight();

        bounds.left = 0;
        // Bounds match the view's size, so the rectangle always covers the whole view.
        bounds.right = width;
        bounds.top = 0;
        bounds.bottom = height;
    }

    @Override
    public void setAlpha(float alpha) {
        // Overrides View.setAlpha, so the view's own alpha stays unchanged; the value only tints
        // the paint, e.g. 0.4 gives paint alpha 102.
        this.rippleAlpha = alpha;

        paint.setAlpha((int) (255f * alpha));
    }

    public void setBGColor(int color) {
        this.rippleColor = color;

        // Paint.setColor also replaces the paint's alpha, so any earlier setAlpha is lost.
        paint.setColor(color);
    }
}
