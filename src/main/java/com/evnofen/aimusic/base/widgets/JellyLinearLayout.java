/*
 * Gives a row or column of views a press effect. On ACTION_DOWN the whole layout shrinks to 95
 * percent in both directions over 50 ms. On ACTION_UP or ACTION_CANCEL that shrink is ended and a
 * separate spring animation for each axis returns the scale to 1. The pressed flag is set on down
 * and cleared on release, so a press that began while enabled still springs back after the layout
 * is disabled.
 */
package com.evnofen.aimusic.base.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class JellyLinearLayout extends LinearLayout {

    public Animator mScaleAnimator;
    public boolean pressed = false;

    public JellyLinearLayout(Context context) {
        super(context);
    }

    public JellyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void springBack() {
        pressed = false;
        if (mScaleAnimator != null) {
            // end() sets the shrink to its final 0.95 right away, so the springs start from there
            // and do not compete with a running animator.
            mScaleAnimator.end();
        }

        SpringAnimation animation = new SpringAnimation(this, DynamicAnimation.SCALE_Y, 1);
        // A very stiff spring with damping 0.75 returns fast with a small overshoot; the start
        // velocity of 8 sends it outward immediately.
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
        mScaleAnimator.setDuration(50);
        mScaleAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() && !pressed) {
            // Disabled and not already pressed: no animation, only the platform touch handling.
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            springBack();
        }
        // The layout's own touch result is returned unchanged, so click listeners keep working.
        return super.onTouchEvent(event);
    }
}
