/*
 * Shows an image spinning endlessly at a constant speed, as a loading indicator. XML attributes
 * set the time per turn and whether spinning starts by itself, and updateAnimation builds the
 * rotation around the view's centre. startSpinning and stopSpinning check the animating flag, so
 * repeated calls do nothing. Attaching, layout and becoming visible start the spin through post,
 * so it runs on a later message-loop pass; detaching and hiding stop it. The layoutDirty flag
 * forces one rebuild at the next layout even when the bounds did not change.
 */
package com.evnofen.aimusic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.evnofen.aimusic.R;

public class LoadingImageView extends AppCompatImageView {

    /**
     * Rebuilt by updateAnimation; a running spin keeps playing the old instance until stopSpinning
     * and startSpinning swap it in.
     */
    public RotateAnimation animation;
    public boolean animating = false;

    /**
     * Milliseconds per full turn; 1000 is kept when there are no attributes or the attribute is
     * absent.
     */
    public int animationDuration = 1000;
    public boolean autoStart = true;
    /**
     * Starts true so the first onLayout rebuilds the animation with real sizes even if changed is
     * false.
     */
    public boolean layoutDirty = true;

    public LoadingImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * With attrs null (code-only constructor) the field defaults stay; the TypedArray must be
     * recycled only after both reads.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttributes = context
                    .obtainStyledAttributes(attrs, R.styleable.LoadingImageView);

            animationDuration = styledAttributes
                    .getInt(R.styleable.LoadingImageView_animationDuration, 1000);

            autoStart = styledAttributes.
                    getBoolean(R.styleable.LoadingImageView_autoStart, true);

            styledAttributes.recycle();
        }

        // Create animation
        updateAnimation();
    }

    /**
     * Before layout the size is 0x0, so the relative branch pivots at half the view's own size;
     * after layout, say 48x48, the pivot is the absolute point (24, 24). Either way it turns
     * around the centre, and the linear interpolator with INFINITE repeats gives constant speed
     * with no easing at each turn.
     */
    public final void updateAnimation() {
        int width = getWidth();
        int height = getHeight();

        if (width > 0 && height > 0) {
            animation = new RotateAnimation(
                    0, 360,
                    Animation.ABSOLUTE, width / 2f,
                    Animation.ABSOLUTE, height / 2f
            );
        } else {
            animation = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
        }

        animation.setDuration(animationDuration);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
    }

    public void startSpinning() {
        if (!animating && animation != null) {
            startAnimation(animation);
            animating = true;
        }
    }

    public void stopSpinning() {
        if (animating) {
            clearAnimation();
            animating = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The runnable checks again because autoStart or animating may change before the posted
        // pass runs.
        if (autoStart && animating == false) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (autoStart && !animating) {
                        startSpinning();
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinning();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || layoutDirty) {
            // Remembered so a spin started by hand survives the rebuild even when autoStart is
            // false.
            boolean wasAnimating = animating;
            if (wasAnimating) {
                stopSpinning();
            }
            updateAnimation();
            layoutDirty = false;
            if (autoStart || wasAnimating) {
                // stopSpinning has cleared animating above, so startSpinning plays the newly built
                // animation.
                post(new Runnable() {
                    @Override
                    public void run() {
                        startSpinning();
                    }
                });
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so the posted check reads this view's own visibility
        // before starting.
        if (visibility == VISIBLE && autoStart && !animating) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getVisibility() == VISIBLE && autoStart && !animating) {
                        startSpinning();
                    }
                }
            });
        } else if (visibility != VISIBLE && animating) {
            stopSpinning();
        }
    }

    /**
     * Rebuilds at once and again at the next layout; a running spin is restarted, because the old
     * instance still has the old duration.
     */
    public void setAnimationDuration(int milliseconds) {
        this.animationDuration = milliseconds;
        layoutDirty = true; // Trigger update on next layout
        updateAnimation();

        if (animating) {
            stopSpinning();
            startSpinning();
        }
    }

}
