/*
 * Draws one chord pad: a rounded block in the chord's color whose label is either the chord index
 * or its display name. Touches drive a quick shrink-and-fade on press and a spring back on
 * release. The spring settles at alphaValue, which the dim, restore and pulse methods keep in step
 * with the view's alpha. While the guitar is connected but the instrument is not ready, every
 * touch is swallowed with no animation. The pad can also place a Lottie light or a ripple behind
 * itself in a container it is given.
 */
package com.evnofen.aimusic.solo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.ScreenUtils;
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager;

import com.evnofen.aimusic.base.ToastHelper;

import events.GameEventBus;

import spring.AnimatedProperty;
import spring.SpringAnimator;

public class ChordItemView extends FrameLayout {
    /**
     * Set by animatePress and cleared by animateRelease, so a pad disabled during a press still
     * runs its release animation.
     */
    public boolean pressed   = false;
    public boolean highlighted = false;
    public boolean detached  = false;
    /**
     * Alpha that the release spring returns to: 0.3 when dimmed, 1 when restored, or the latest
     * pulse value.
     */
    public float alphaValue = 0.3f;

    public TextView nameView;
    public LottieAnimationView lottieView;

    public ValueAnimator pulseAnimator;
    public Animator scaleAnimator;
    public Animator alphaAnimator;

    public OnChordClickListener clickListener;
    public ChordItemEntity itemEntity;

    public ChordItemView(Context context) {
        super(context);
        // Inflation attaches the layout to this view, so intView can find the label inside it only
        // afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.item_chord, this);
        intView();
    }

    private void intView() {
        nameView = findViewById(R.id.color_name);
    }

    public static class ChordItemEntity {
        public int chordIndex;

        public String chordName;

        public String displayName;

        public int color;

        public boolean showLevel;

        public ChordItemEntity(int chordIndex, String chordName, String displayName, int color, boolean showLevel) {
            this.chordIndex = chordIndex;
            this.chordName = chordName;
            this.displayName = displayName;
            this.color = color;
            this.showLevel = showLevel;
        }
    }

    public ChordItemEntity getItemEntity() {
        return itemEntity;
    }

    public void bindItemEntity(ChordItemEntity entity) {
        // A null entity leaves the previous entity, background and label in place.
        if (entity == null) return;
        this.itemEntity = entity;

        var bg = new GradientDrawable();
        // Corner radius matches the 12 dp radius that ChordRippleEffectView uses for its ripple.
        bg.setCornerRadius(ScreenUtils.INSTANCE.dp(12));
        bg.setColor(entity.color);
        setBackground(bg);

        // With showLevel the index is shown as a number, e.g. chordIndex 5 gives "5".
        if (entity.showLevel) {
            nameView.setText(String.valueOf(entity.chordIndex));
        } else {
            nameView.setText(entity.displayName);
        }
    }

    // 设置音高和弦的模式，是显示级别还是音名
    public void refreshLabel(ChordShowTypeEnums showType){
        // Does nothing until bindItemEntity has stored an entity.
        if (nameView != null && itemEntity != null) {
            if (showType == ChordShowTypeEnums.SHOW_LEVEL) {
                nameView.setText(String.valueOf(itemEntity.chordIndex));
            } else {
                nameView.setText(itemEntity.displayName);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming here skips the press animation and the connection prompt while the instrument
        // gets ready.
        if (GameEventBus.INSTANCE.isConnected() && !ChordInstrumentManager.INSTANCE.isReady()) {
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded on every first-finger down but not read anywhere in this view.
            downX = event.getX();
            downY = event.getY();
        }

        // getAction is compared without masking, so only the first finger's down and up animate;
        // other pointers' events do not match.
        if (isEnabled() || pressed) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                animatePress();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                animateRelease();
            }
        }

        // The prompt is shown on every press while the guitar is not connected, whether or not the pad is enabled.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !GameEventBus.INSTANCE.isConnected()) {
            ToastHelper.INSTANCE.show("请先连接智能吉他");
        }

        // Always consumes, so this view receives the whole gesture and no parent or click handling
        // sees it.
        return true;
    }

    public float downX;
    public float downY;

    public void animatePress() {
        pressed = true;

        // Starts from scale 1 and alpha 1 whatever the current values, then reaches 0.95 and 0.5
        // in 50 ms.
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f)
        );
        scaleAnimator.setDuration(50);
        scaleAnimator.start();

        // Alpha
        alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f)
        );
        alphaAnimator.setDuration(50);
        alphaAnimator.start();
    }

    public final void animateRelease() {
        pressed = false;

        // end() jumps the press animators to their final values, so the springs below start from
        // 0.95 scale and 0.5 alpha instead of fighting a running animator.
        if (scaleAnimator != null) scaleAnimator.end();
        if (alphaAnimator != null) alphaAnimator.end();

        SpringAnimator scaleYSpring = new SpringAnimator(this, AnimatedProperty.SCALE_Y, 1f);
        scaleYSpring.getSpring().setStiffness(1500f);
        // A damping ratio of 0.5 is below 1, so the springs overshoot and bounce slightly before
        // settling.
        scaleYSpring.getSpring().setDampingRatio(0.5f);
        scaleYSpring.start();

        SpringAnimator scaleXSpring = new SpringAnimator(this, AnimatedProperty.SCALE_X, 1f);
        scaleXSpring.getSpring().setStiffness(1500f);
        scaleXSpring.getSpring().setDampingRatio(0.5f);
        scaleXSpring.start();

        // Springs back to alphaValue, not 1, so a dimmed pad returns to 0.3 and a pulsing pad
        // returns to its current pulse value.
        SpringAnimator alphaSpring = new SpringAnimator(this, AnimatedProperty.ALPHA, alphaValue);
        alphaSpring.getSpring().setStiffness(1500f);
        alphaSpring.getSpring().setDampingRatio(0.5f);
        alphaSpring.start();
    }

    public void resetAlpha() {
        setAlpha(0.3f);
        alphaValue = 0.3f;
    }

    /**
     * Any earlier pulse is cancelled first, so only one animator drives the alpha.
     */
    public void startPulse() {
        cancelPulse();
        // Each 1500 ms cycle goes from 1 down to 0.3 and back; the values are symmetric, so
        // reversed repeats look the same, and it runs until cancelPulse.
        this.pulseAnimator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
        pulseAnimator.setDuration(1500);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(this::onPulseUpdate);
        pulseAnimator.start();
    }

    public void cancelPulse() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        // Cleared even when the animator was not running, so startPulse always builds a fresh one.
        pulseAnimator = null;
    }

    public void restoreAlpha() {
        setAlpha(1f);
        alphaValue = 1f;
    }

    /**
     * Unlike resetAlpha, this also stops the pulse, which would otherwise overwrite the alpha on
     * its next frame.
     */
    public void resetDimmed() {
        setAlpha(0.3f);
        alphaValue = 0.3f;
        cancelPulse();
    }

    public final void onPulseUpdate(ValueAnimator animation) {
        // Keeps alphaValue in step so a release during a pulse springs to the current pulse level.
        alphaValue = (float) animation.getAnimatedValue();

        setAlpha(alphaValue);
    }

    public void setOnChordClickListener(OnChordClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnChordClickListener {
    }

    /**
     * The first call creates the animation view at index 0 of the container, so it sits behind the
     * container's other children. Later calls reuse that view and ignore the container passed.
     */
    public void showLottie(ViewGroup lottieContainer) {
        if (lottieContainer == null) return;

        if (lottieView == null) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            lottieContainer.addView(lottieView, 0, params);

            // The file name is the chord index plus ".zip", e.g. chordIndex 3 loads a file named
            // 3.zip; itemEntity must be bound before the first call.
            String url = "https://res-cdn.api.music-app.example/client-res/lottie/dev/accompaniment/light/" +
                    itemEntity.chordIndex +
                    ".zip";

            lottieView.setAnimationFromUrl(url);
            // The loaded composition is not kept in Lottie's cache.
            lottieView.setCacheComposition(false);
        } else {
            if (lottieView.q()) {
                lottieView.j();
            }
        }
        lottieView.v();
    }

    public void addRippleEffect(ViewGroup container) {
        // A pad removed from its window adds no more ripples.
        if (detached) {
            return;
        }

        if (container == null) {
            return;
        }

        var effectView = new ChordRippleEffectView(getContext());
        effectView.setBGColor(itemEntity.color);
        effectView.setAlpha(0.4f);

        // The ripple is 15 percent wider and 17 percent taller than the pad, e.g. a 200 by 100 pad
        // gives offsets of 30 and 17 and a ripple of 230 by 117.
        var offsetXAbs = (int) (getWidth() * 0.15);
        var offsetYAbs = (int) (getHeight() * 0.17);
        var effectWidth = getWidth() + offsetXAbs;
        var effectHeight = getHeight() + offsetYAbs;
        var layoutParams = new MarginLayoutParams(effectWidth, effectHeight);

        int[] targetLocation = new int[2];
        int[] parentLocation = new int[2];
        getLocationInWindow(targetLocation);
        container.getLocationInWindow(parentLocation);

        var parentOffsetY = container.getPaddingTop();
        var parentOffsetX = container.getPaddingLeft();
        // Window positions are subtracted to get the pad's offset inside the container. Half the
        // extra size is taken off, e.g. 15 and 8 in the example, so the ripple is centred on the
        // pad. The container's padding is also taken off. The container must honour margin layout
        // parameters.
        layoutParams.topMargin = targetLocation[1] - parentLocation[1] - offsetYAbs / 2 - parentOffsetY;
        layoutParams.leftMargin = targetLocation[0] - parentLocation[0] - offsetXAbs / 2 - parentOffsetX;

        // Index 0 places the ripple behind the container's existing children.
        container.addView(effectView, 0, layoutParams);

        effectView.playRipple();
    }
}
