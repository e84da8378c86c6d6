/*
 * Gives an image a press effect. ACTION_DOWN shrinks scaleX and scaleY to 0.95 with a 30 ms
 * ObjectAnimator. ACTION_UP or ACTION_CANCEL ends that animator and starts two spring animations
 * that bring both scales back to 1. The pressed flag links the two halves, so a release still
 * springs back if the view was disabled mid-press.
 */
package com.evnofen.aimusic.base.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class JellyImageView extends ImageView {

    public Animator mScaleAnimator;
    public boolean pressed = false;

    public JellyImageView(Context context) {
        super(context);
    }

    public JellyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void springBack() {
        pressed = false;
        if (mScaleAnimator != null) {
            // Ending jumps the shrink straight to 0.95, so it cannot keep writing scale values
            // while the springs run.
            mScaleAnimator.end();
        }

        SpringAnimation animation = new SpringAnimation(this, DynamicAnimation.SCALE_Y, 1);
        // A stiffness of 10000 snaps back quickly. Damping of 0.75 is below 1, so the scale
        // overshoots slightly before settling, and the start velocity of 8 pushes outward at once.
        animation.getSpring().setStiffness(10000);
        animation.getSpring().setDampingRatio(0.75f);
        animation.setStartVelocity(8);
        animation.start();

        SpringAnimation animationX = new SpringAnimation(this, DynamicAnimation.SCALE_X, 1);
        animationX.getSpring().setStiffness(10000);
        animationX.getSpring().setDampingRatio(0.75f);
        animationX.setStartVelocity(8);
        animationX.start();
    }

    public final void pressDown() {
        pressed = true;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.95f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.95f);
        mScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY);
        mScaleAnimator.setDuration(30);
        mScaleAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view that is not mid-press gets plain handling with no animation.
        if (!isEnabled() && !pressed) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            springBack();
        }
        // Every event still reaches the platform handler, so clicks and long presses behave as
        // usual.
        return super.onTouchEvent(event);
    }
}
