/*
 * Lays a ChordRemindBackgroundView over this layout's full area and animates its water level so
 * the fill rises from bottom to top over a given duration. startAnimation replaces any running
 * animation, maps each linear 0 to 1 value to a water level, and hands start and end events to the
 * caller's listener. The child's visibility follows this view's, and colors and radii pass through
 * to it.
 */
package com.evnofen.aimusic.features.chord.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

public class ChordRemindView extends RelativeLayout {

    public ChordRemindBackgroundView backgroundView;
    public ValueAnimator animator;

    public ChordRemindView(Context context) {
        super(context);
        initViews();
    }

    public ChordRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChordRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // 初始化背景视图
        backgroundView = new ChordRemindBackgroundView(getContext());
        LayoutParams bgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        bgParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(backgroundView, bgParams);

        // Stays hidden until setVisibility(VISIBLE) is called on this container, which mirrors the
        // value to the child.
        backgroundView.setVisibility(INVISIBLE);
    }

    public void startAnimation(long duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // 设置动画 - 控制水位由 height 到 0
        // A running one is stopped without its callbacks, which belong to the remind it replaces.
        if (animator != null) {
            // Listeners must go before cancel, since cancel dispatches onAnimationCancel and
            // onAnimationEnd to whatever listeners are still attached.
            animator.removeAllListeners();
        }
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());  // 匀速

        // 更新回调 - 更新水位
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                setWaterLevelRatio(ratio);
            }
        });

        animator.addListener(animatorListenerAdapter);
        animator.start();


    }

    private void setWaterLevelRatio(float ratio) {
        // Inverts the ratio into a top edge: with height 200, ratio 0.25 gives 150, so a quarter
        // of the height is filled; ratio 1 gives 0.
        int waterHeight = (int) (getHeight() - (ratio * getHeight()));
        backgroundView.setWaterLevel(waterHeight);
    }

    public void setColors(int startColor, int endColor) {
        backgroundView.setColors(startColor, endColor);
    }


    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setGradientRadius(float radius) {
        if (backgroundView != null) {
            backgroundView.setGradientRadius(radius);
        }
    }

    public void setRadius(float radius) {
        if (backgroundView != null) {
            backgroundView.setRadius(radius);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            backgroundView.setVisibility(VISIBLE);
        } else {
            // GONE is also mapped to INVISIBLE for the child; the container's own GONE already
            // hides it.
            backgroundView.setVisibility(INVISIBLE);
        }
    }
}
