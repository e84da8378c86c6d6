/*
 * Draws one chord tile: a card whose background switches between a dark or muted shade and the
 * chord's own color, and which reacts to touch. bindItem stores the entity and sets the label, the
 * corner shape and the starting background; applyBgDrawable changes the background only when the
 * color differs from the one last applied. Touch scales the tile down on press and springs it back
 * on release, and reports both to ChordInstrumentManager. A looping color pulse (startHollowOut)
 * and a remind sequence (playRemindAnim, then showRemindMask, postHide and hideRemind) share
 * remindPlaying, detached and pendingHideTask. restoreDefault leaves the background alone while
 * remindPlaying is set.
 */
package com.evnofen.aimusic.features.chord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.ScreenUtils;
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager;
import com.evnofen.aimusic.features.chord.widget.ChordRemindView;

import logging.Logger;

import org.jetbrains.annotations.Nullable;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import app.game.GameStateManager;

public class ChordItemView extends FrameLayout {

    public static final String TAG = "ChordItemView";
    /**
     * View-tag key under which applyBgDrawable stores the last color int it applied to
     * chordBgView, so it can skip repeat calls.
     */
    public static final int tagBgColorKey = R.id.tag_bg_color;

    // ===== basic =====
    public final CardView rootCard;
    public TextView colorNameView;
    public final TextView chordText;
    public final View chordBgView;
    public ChordRemindView remindView;
    public View innerShadowView;
    public View touchTagView;

    /**
     * Set from entity.note by bindItem and by setCurrentNote; only setCurrentNote also writes
     * chordText.
     */
    public String currentNote;
    /**
     * True from pressScale until resetScale, so onTouchEvent still handles the release when the
     * view is disabled mid-press.
     */
    public boolean pressed = false;

    // ===== anim =====
    public Animator pressAnimator;
    public Animator releaseAnimator;
    /**
     * Created on the first playLottie call and reused after that.
     */
    public LottieAnimationView lottieView;

    /**
     * One instance per tile, added to a container by showRemindMask and removed by hideRemind, so
     * a tile holds at most one mask.
     */
    public View redTestView;

    // hollow out ring
    public ValueAnimator hollowOutAnimator;
    public Paint hollowPaint;
    public Paint ringPaint;
    /**
     * Last color written by onHollowOutUpdate.
     */
    public Integer lastAnimatedColor;

    // ===== bg cache =====
    public GradientDrawable defaultBgDrawable; // 深/低饱和
    public GradientDrawable lightBgDrawable;   // 高亮
    /**
     * Corner radius in dp, set to 4 for anchor tiles; it is read only when a cached drawable is
     * first created.
     */
    public float cornerRadius = 8; // 默认圆角值

    /**
     * Cleared by releaseRemind, so the remind animator's callbacks stop reaching the caller.
     */
    public ChordSpanListener animListener;
    public AnimatorListenerAdapter remindAnimListener;
    /**
     * Ranges from 0.8 to 1.2 while the hollow-out pulse runs; see onHollowOutUpdate.
     */
    public float lastScale = 1f;
    /**
     * Set by playRemindAnim and cleared only by hideRemind; it blocks a second remind and stops
     * restoreDefault from overwriting the lit background.
     */
    public boolean remindPlaying = false;
    /**
     * Set once by onDetachedFromWindow and never reset, so playRipple and showRemindMask do
     * nothing afterwards.
     */
    public boolean detached = false;
    public Runnable pendingHideTask;


    /**
     * Null until bindItem receives a non-null entity.
     */
    public ChordEntity getItemEntity() {
        return itemEntity;
    }

    public ChordEntity itemEntity;


    /**
     * number is 1-based: code subtracts one to index the pastel-color and Roman-numeral lists.
     * colorHex is both a color string and the key into the dark and muted color maps.
     */
    public static class ChordEntity {
        public int number;
        public String colorHex;
        public String note;
        public String label;
        public ChordShowTypeEnums showType;
        public ChordSceneTypeEnum sceneType;

        /**
         * Takes note, label and colorHex in a different order from the field declarations, so
         * check argument order at call sites.
         */
        public ChordEntity(int number, String note, String label, String colorHex, ChordShowTypeEnums showType, ChordSceneTypeEnum sceneType) {
            this.colorHex = colorHex;
            this.number = number;
            this.label = label;
            this.note = note;
            this.showType = showType;
            this.sceneType = sceneType;
        }

    }

    /**
     * Inflates item_chord into this view and looks up its children; most methods null-check these
     * in case the layout lacks an id.
     */
    public ChordItemView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_chord, this);
        rootCard = findViewById(R.id.rootCard);
        colorNameView = findViewById(R.id.color_name);
        chordText = findViewById(R.id.chordTv);
        chordBgView = findViewById(R.id.chord_bg);
        remindView = findViewById(R.id.remind_view);
        innerShadowView = findViewById(R.id.inner_shadow);
        touchTagView = findViewById(R.id.touchTag);

        // Not attached here; showRemindMask places it inside a caller's container.
        redTestView = new View(context);
        redTestView.setBackgroundResource(R.mipmap.red_test);

        hollowPaint = new Paint();
        hollowPaint.setAntiAlias(true);
        hollowPaint.setDither(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
    }

    /* =========================================================
     * 默认 / 深色[低饱和] 背景影音化
     * ========================================================= */
    private int getDefaultBgColor() {
        // The returned int serves only as the comparison key in applyBgDrawable; it must match the
        // color getDefaultBgDrawable applies, so both use the same scene-to-map rule.
        if (itemEntity == null) return Color.TRANSPARENT;

        if (itemEntity.sceneType == ChordSceneTypeEnum.CHORD_RECORD) {
            return Color.parseColor(ChordTheory.INSTANCE.getMutedColors().get(itemEntity.colorHex));
        }
        return Color.parseColor(ChordTheory.INSTANCE.getDarkColors().get(itemEntity.colorHex));
    }

    /**
     * Creates the drawable lazily, then recolors it on each call; the record scene uses the muted
     * map and every other scene the dark map.
     */
    private GradientDrawable getDefaultBgDrawable() {
        if (defaultBgDrawable == null) {
            defaultBgDrawable = new GradientDrawable();
            defaultBgDrawable.setCornerRadius(ScreenUtils.INSTANCE.dpToPx(cornerRadius));
        }

        // 默认 / 深色 = 低饱和
        if (itemEntity == null) return defaultBgDrawable;

        if (itemEntity.sceneType == ChordSceneTypeEnum.CHORD_RECORD) {
            defaultBgDrawable.setColor(Color.parseColor(ChordTheory.INSTANCE.getMutedColors().get(itemEntity.colorHex)));
        } else {
            defaultBgDrawable.setColor(Color.parseColor(ChordTheory.INSTANCE.getDarkColors().get(itemEntity.colorHex)));
        }

        return defaultBgDrawable;

    }

    /* =========================================================
     * 点亮 / 原色背景影音化
     * ========================================================= */
    private int getLightBgColor() {
        // Gives TRANSPARENT with no entity, so applyBgDrawable still has a value to compare.
        if (itemEntity == null) return Color.TRANSPARENT;
        return Color.parseColor(itemEntity.colorHex);
    }

    /**
     * Unlike the default getter, this one dereferences itemEntity without a check, so it needs a
     * bound entity.
     */
    private GradientDrawable getLightBgDrawable() {
        if (lightBgDrawable == null) {
            lightBgDrawable = new GradientDrawable();
            lightBgDrawable.setCornerRadius(ScreenUtils.INSTANCE.dpToPx(cornerRadius));
        }

        lightBgDrawable.setColor(Color.parseColor(itemEntity.colorHex));
        return lightBgDrawable;
    }

    /* =========================================================
     * 背景状态
     * ========================================================= */
    public void showLightBg() {
        // Because of the tag check, calling this again while already lit changes nothing.
        applyBgDrawable(getLightBgDrawable(), getLightBgColor(), "targetAlpha");
    }


    /**
     * Also shows the touch tag and reports 1.2, the same peak value the hollow-out pulse reaches
     * at mid-cycle.
     */
    public void highlightChord() {
        applyBgDrawable(getLightBgDrawable(), getLightBgColor(), "touchAlpha");
        showTouchTag();
        if (alphaListener != null) {
            alphaListener.onAlphaChange(1.2F);
        }
    }

    /**
     * Receives the pulse value from onHollowOutUpdate (0.8 to 1.2) and 1.2 from highlightChord.
     */
    public interface OnAlphaChangeListener {
        void onAlphaChange(float alpha);
    }

    public OnAlphaChangeListener alphaListener;

    public void setItemViewAlphaAnimListener(OnAlphaChangeListener listener) {
        this.alphaListener = listener;
    }

    public interface OnChordClickListener {
        void onChordClick(ChordItemView view, ChordEntity item);
    }

    public OnChordClickListener clickListener;

    public void setOnChordClickListener(OnChordClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * itemEntity must be set before the background getters run, because they read it.
     */
    public void bindItem(ChordEntity entity) {
        if (entity == null) return;
        currentNote = entity.note;
        this.itemEntity = entity;

        // Anchor tiles get 4 dp corners, a smaller touch tag, a tighter remind outline and no
        // color name; binding another scene type later does not undo these changes.
        if (entity.sceneType == ChordSceneTypeEnum.CHORD_ANCHOR) {
            cornerRadius = 4F;
            if (rootCard != null) {
                rootCard.setRadius(ScreenUtils.INSTANCE.dpToPx(4F));
            }
            if (touchTagView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) touchTagView.getLayoutParams();
                params.height = ScreenUtils.INSTANCE.pxToDp(7);
                params.width = ScreenUtils.INSTANCE.pxToDp(7);
                touchTagView.setBackgroundResource(R.drawable.circle_bg_while_anchor);
                params.bottomMargin = ScreenUtils.INSTANCE.dpToPx(6.5F);
            }
            if (remindView != null) {
                remindView.setRadius(cornerRadius);
                remindView.setGradientRadius(20F);
            }
            if (colorNameView != null) {
                colorNameView.setVisibility(View.GONE);
            }
        }

        if (entity.sceneType == ChordSceneTypeEnum.CHORD_DEFAULT) {
            updateNoteText(entity.showType);
        }
        // The source string is passed only to say where the call came from; the tag check decides
        // whether anything changes.
        applyBgDrawable(getDefaultBgDrawable(), getDefaultBgColor(), "update");

        // For example, number 1 reads index 0; a number of 0, or one past the list's size, throws
        // an index error.
        String darkColorHex = ChordTheory.INSTANCE.getPastelColors().get(itemEntity.number - 1);
        remindView.setColors(Color.parseColor(entity.colorHex), Color.parseColor(darkColorHex));

    }

    /**
     * Skips setBackground when the tagged color equals the new one. The getters recolor their
     * cached drawable before this check runs, so colors left behind by the hollow-out pulse are
     * undone even when this returns early.
     */
    public final void applyBgDrawable(Drawable drawable, int color, String source) {

        if (chordBgView == null) return;

        Integer current = (Integer) chordBgView.getTag(tagBgColorKey);
        if (current != null && current == color) return;

        chordBgView.setBackground(drawable);
        chordBgView.setTag(tagBgColorKey, color);

    }

    /**
     * HIDE_ALL shows the Roman numeral at number - 1; any other type shows the plain number, for
     * example "4".
     */
    public void updateNoteText(ChordShowTypeEnums showType) {
        if (colorNameView != null && itemEntity != null) {
            if (showType == ChordShowTypeEnums.HIDE_ALL) {
                colorNameView.setText(ChordTheory.INSTANCE.getRomanNumerals().get(itemEntity.number - 1));
            } else {
                colorNameView.setText(String.valueOf(itemEntity.number));
            }
        }
    }

    public String getCurrentShowNote() {
        return currentNote;
    }

    /**
     * Scales both axes from exactly 1 to 0.95 in 50 ms; because the start value is fixed, a press
     * during a spring-back jumps to 1 first.
     */
    public void pressScale() {
        pressed = true;
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f)
        );
        scaleDown.setDuration(50);
        scaleDown.start();
        pressAnimator = scaleDown;
    }

    /**
     * Ends any press animator first, so it lands on 0.95 and stops writing scale before the
     * springs take over. Stiffness 1500 and damping 0.5 give a quick return to 1 with a small
     * bounce.
     */
    public final void resetScale() {
        pressed = false;
        if (pressAnimator != null) {
            pressAnimator.end();
        }
        if (releaseAnimator != null) {
            releaseAnimator.end();
        }
        SpringAnimation animationY = new SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f);
        animationY.getSpring().setStiffness(1500F);
        animationY.getSpring().setDampingRatio(0.5F);
        animationY.start();
        SpringAnimation animationX = new SpringAnimation(this, DynamicAnimation.SCALE_X, 1f);
        animationX.getSpring().setStiffness(1500F);
        animationX.getSpring().setDampingRatio(0.5F);
        animationX.start();
    }

    /**
     * Casts the current background to GradientDrawable, so this needs one of the cached drawables
     * in place.
     */
    public final void onHollowOutUpdate(ValueAnimator va) {
        int colorValue = (int) va.getAnimatedValue();
        if (chordBgView != null) {
            ((GradientDrawable) chordBgView.getBackground()).setColor(colorValue);
            float fraction = va.getAnimatedFraction();
            float scale = 0f;
            // Turns the fraction into a triangle wave: 0 to 0.5 maps to 0 to 1, and 0.5 to 1 maps
            // back to 0.
            if (fraction <= 0.5f) {
                scale = fraction * 2;
            } else {
                scale = (1 - fraction) * 2;
            }

            // For example, fraction 0.25 gives scale 0.5 and lastScale 1.0; the value peaks at 1.2
            // at mid-cycle, when the color also reaches itemColor.
            lastScale = 0.8f + scale * 0.4f;

            if (alphaListener != null) {
                alphaListener.onAlphaChange(lastScale);
            }
            lastAnimatedColor = colorValue;
        }
    }


    /**
     * Does nothing after detach, for non-default scenes, before layout or when animRoot is
     * off-window.
     */
    public void playRipple(ViewGroup animRoot) {
        if (detached) return;
        if (itemEntity == null) return;
        if (itemEntity.sceneType != ChordSceneTypeEnum.CHORD_DEFAULT) return;
        if (animRoot == null) return;
        if (getWidth() == 0 || getHeight() == 0) return;
        if (!ViewCompat.isAttachedToWindow(animRoot)) return;
        ChordRippleEffectView rippleEffect = new ChordRippleEffectView(getContext());
        rippleEffect.setBGColor(Color.parseColor(itemEntity.colorHex));
        rippleEffect.setAlpha(1f);
        rippleEffect.setLayerType(LAYER_TYPE_HARDWARE, null);
        int width = getWidth();
        int height = getHeight();
        // The ripple is 15% wider and 17% taller than the tile; a 200x100 tile gets a 230x117
        // ripple.
        int ww = (int) (width * .15F);
        int hh = (int) (height * .17F);
        int newWidth = width + ww;  // 实际的layout宽度
        int newHeight = height + hh;
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(newWidth, newHeight);
        // Reuses the shared buffers, so repeated ripples do not allocate.
        Rect rectInParent = rect;   // 复用 方便GC
        rectInParent.set(0, 0, width, height);
        try {
            // This throws when the tile is not a descendant of animRoot; the fallback takes the
            // difference of the two window positions instead.
            animRoot.offsetDescendantRectToMyCoords(this, rectInParent);
        } catch (Throwable t) {
            int[] loc1 = locationBuf;
            int[] loc2 = parentLocationBuf;
            getLocationInWindow(loc1);
            animRoot.getLocationInWindow(loc2);
            rectInParent.offsetTo(loc1[0] - loc2[0], loc1[1] - loc2[1]);
            Logger.debug(TAG, "playRippleAnimation rectInParent catch:" + rectInParent);
        }
        int centerX = rectInParent.centerX();
        int centerY = rectInParent.centerY();
        // Centers the larger ripple on the tile; for the 200x100 example it starts 15 px left of
        // and 8 px above the tile's own origin.
        int left = centerX - newWidth / 2;
        int top = centerY - newHeight / 2;
        // Placement depends on animRoot honoring leftMargin and topMargin.
        lp.leftMargin = left;
        lp.topMargin = top;
        animRoot.addView(rippleEffect, lp);
        // Posting lets the ripple be measured first, so its onSizeChanged has filled the rectangle
        // it draws.
        rippleEffect.post(() -> {
            rippleEffect.startRippleAnim();
        });
    }

    //从border算起超出15% , 17%
    public final Rect rect = new Rect();
    /**
     * Scratch arrays for the window-position fallback in playRipple.
     */
    public final int[] locationBuf = new int[2];
    public final int[] parentLocationBuf = new int[2];

    /**
     * 影音化描边
     */
    public void startHollowOut(String from) {
        // Ignored while the animator is running, so repeat calls do not stack pulses.
        if (hollowOutAnimator != null && hollowOutAnimator.isRunning()) return;
        if (this.itemEntity == null) return;
        int darkColor = itemEntity.sceneType == ChordSceneTypeEnum.CHORD_RECORD ? Color.parseColor(ChordTheory.INSTANCE.getMutedColors().get(itemEntity.colorHex)) : Color.parseColor(ChordTheory.INSTANCE.getDarkColors().get(itemEntity.colorHex));
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        int itemColor = Color.parseColor(itemEntity.colorHex);

        float factor = 0.3f;

        // mutedColor lies 30% of the way from the dark or muted shade toward the chord color.
        int mutedColor = (int) argbEvaluator.evaluate(factor, darkColor, itemColor);

        // Goes from muted to full color and back in 1000 ms and repeats until stopHollowOut
        // cancels it.
        hollowOutAnimator = ValueAnimator.ofObject(argbEvaluator, mutedColor, itemColor, mutedColor);
        hollowOutAnimator.setDuration(1000);
        hollowOutAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hollowOutAnimator.addUpdateListener(this::onHollowOutUpdate);
        hollowOutAnimator.start();
        Logger.debug(TAG, "----showHollowOutSignSmooth:" + itemEntity.number + "---source:" + from);

    }


    /**
     * Cancelling leaves the background at its last pulsed color; hideHollowOutSign then puts the
     * default back. Clearing the field lets the next startHollowOut build a new animator.
     */
    public void stopHollowOut(String from) {
        if (hollowOutAnimator != null) {
            if (hollowOutAnimator.isRunning()) {
                hollowOutAnimator.cancel();
            }
        }
        hollowOutAnimator = null;
        Logger.debug(TAG, "----stopHollowOutAnimation:" + (itemEntity == null ? null : itemEntity.number) + "--source:" + from);
    }

    public void hideHollowOutSign(String from) {
        stopHollowOut(from);
        applyBgDrawable(getDefaultBgDrawable(), getDefaultBgColor(), "hideHollowOutSignSmart");
    }

    /**
     * The first call adds the view at index 0 of parent, behind its other children, and loads
     * assets for the entity's number; for example, number 3 reads "lottie/chord/3/data.json".
     * Later calls restart that same view, so the first parent and number stay in use.
     */
    public void playLottie(ViewGroup parent) {
        if (parent == null) return;
        if (lottieView == null) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(lottieView, 0, params);
            lottieView.setAnimation("lottie/chord/" + itemEntity.number + "/data.json");
            lottieView.setImageAssetsFolder("lottie/chord/" + itemEntity.number + "/images");
            lottieView.setCacheComposition(false);
        } else {
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }
        }
        lottieView.playAnimation();
    }

    //返回false说明在播放动画

    /**
     * 返回false说明在播放动画,
     */
    public boolean playRemindAnim(long duration, long durationDelay, ViewGroup container, int shadowIcon, int position, SpanClickListener listener) {
        if (remindPlaying) return false;
        remindPlaying = true;
        animListener = listener;
        stopHollowOut("playRemindAnim");
        chordBgView.setAlpha(0.9F);
        showLightBg();
        innerShadowView.setVisibility(VISIBLE);
        remindView.setVisibility(VISIBLE);
        remindAnimListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.info(TAG, "------onAnimationCancel:" + remindPlaying);
                if (remindView != null) {
                    remindView.setVisibility(GONE);
                    innerShadowView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.info(TAG, "------onAnimationStart:" + remindPlaying);
                // Reads the field rather than the parameter, so releaseRemind can silence this
                // callback.
                if (animListener != null) {
                    animListener.onSpanReset();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (innerShadowView != null) {
                    innerShadowView.setVisibility(INVISIBLE);
                }
                chordBgView.setAlpha(1F);
                // Passes the original listener, so onSpanTapped still fires later through
                // postHide.
                showRemindMask(durationDelay, container, shadowIcon, position, listener);
                if (animListener != null) {
                    animListener.onSpanClick(position);
                }
            }
        };

        if (remindView != null) {
            remindView.startAnimation(duration, remindAnimListener);
        }
        return true;
    }

    public boolean isRemindActive() {
        return remindPlaying;
    }

    /**
     * Unlike bindItem, this also updates the visible chord text; null is allowed.
     */
    public void setCurrentNote(@Nullable String note) {
        this.currentNote = note;
        if (this.chordText == null) return;
        this.chordText.setText(note);
    }

    /**
     * Anchor tiles skip the mask and only schedule the hide. Other tiles get a mask 90% wider and
     * 32% taller, centered on the tile in the container's coordinates less its padding. For
     * example, a 100x200 tile at window x 300, in a container at x 100 with 10 px left padding,
     * gives a 190x264 mask with leftMargin 300-100-45-10 = 145.
     */
    public final void showRemindMask(long duration, ViewGroup container, int shadowIcon, int position, SpanClickListener listener) {
        if (detached || !remindPlaying || innerShadowView == null) return;
        if (itemEntity.sceneType == ChordSceneTypeEnum.CHORD_ANCHOR) {
            postHide(duration, container, position, listener);
            return;
        }
        innerShadowView.setVisibility(INVISIBLE);
        double widthFlow = 0.9;
        double heightFlow = 0.32;
        int ww = (int) (getWidth() * widthFlow);
        int hh = (int) (getHeight() * heightFlow);

        int newWidth = getWidth() + ww;
        int newHeight = getHeight() + hh;

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(newWidth, newHeight);
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];

        getLocationInWindow(loc1);   // 在当前View的window坐标
        container.getLocationInWindow(loc2);
        int paddingTop = container.getPaddingTop();
        int paddingLeft = container.getPaddingLeft();
        lp.topMargin = loc1[1] - loc2[1] - hh / 2 - paddingTop;
        int left = loc1[0] - loc2[0] - ww / 2 - paddingLeft;
        lp.leftMargin = left;

        // shadowIcon is an index into the shadow-icon list.
        redTestView.setBackgroundResource(ChordTheory.INSTANCE.getShadowIcons().get(shadowIcon));
        try {
            // addView throws if redTestView still has a parent from an earlier mask; the error is
            // printed and the hide is still scheduled.
            container.addView(redTestView, 0, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postHide(duration, container, position, listener);

    }

    /**
     * Replaces any earlier scheduled hide, so only the newest runs. After duration ms it calls
     * hideRemind and then reports the position through onSpanTapped.
     */
    public void postHide(long duration, ViewGroup container, int position, SpanClickListener listener) {
        if (pendingHideTask != null) {
            removeCallbacks(pendingHideTask);
        }

        pendingHideTask = new Runnable() {
            @Override
            public void run() {
                hideRemind(container);
                if (listener != null) {
                    listener.onSpanTapped(position);
                }
            }
        };

        postDelayed(pendingHideTask, duration);
    }

    /**
     * Clears remindPlaying first so restoreDefault works again. Exceptions are swallowed, so a
     * null container stops the sequence at removeView and leaves the pulse and pending task in
     * place.
     */
    public void hideRemind(ViewGroup container) {
        try {
            remindPlaying = false;
            remindView.setVisibility(GONE);
            chordBgView.setAlpha(1F);
            container.removeView(redTestView);
            hideHollowOutSign("hideShadow");
            // Also clears the reference when this runs from inside the posted task.
            cancelPendingHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelPendingHide() {
        if (pendingHideTask != null) {
            removeCallbacks(pendingHideTask);
            pendingHideTask = null;
        }
    }

    public void restoreDefault() {
        // The touch tag is hidden even while a remind is playing.
        hideTouchTag();
        // 最重要：如果正在 remind 动画，不能被覆盖
        if (remindPlaying) {
            return;
        }
        applyBgDrawable(getDefaultBgDrawable(), getDefaultBgColor(), "defaultAlpha");
    }

    /**
     * Listeners are cleared before hideRemind. If cancelling makes the overlay report its end,
     * animListener is already null and showRemindMask returns early because remindPlaying is
     * false.
     */
    public void releaseRemind(ViewGroup container) {
        animListener = null;
        remindAnimListener = null;
        hideRemind(container);
        if (remindView != null) {
            remindView.cancelAnimation();
        }
    }

    /**
     * Stops the pulse and sets the detached flag that blocks later ripples and masks.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        stopHollowOut("onDetachedFromWindow");
    }

    /**
     * Only turns GONE into VISIBLE; an INVISIBLE tag stays as it is.
     */
    public void showTouchTag() {
        if (touchTagView != null && touchTagView.getVisibility() == View.GONE) {
            touchTagView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTouchTag() {

        if (touchTagView != null && touchTagView.getVisibility() == View.VISIBLE) {
            touchTagView.setVisibility(View.GONE);
        }

    }

    /**
     * Always consumes the event. While projecting with the instrument off, and always on anchor
     * tiles, it returns before any press handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (GameStateManager.INSTANCE.isChordProjecting()) {
            if (!ChordInstrumentManager.INSTANCE.isEnabled()) {
                return true;
            }
        }
        if (itemEntity != null && itemEntity.sceneType == ChordSceneTypeEnum.CHORD_ANCHOR) {
            return true;
        }
        // Press feedback and instrument notices need the view to be enabled or already pressed, so
        // a release after disabling still springs back.
        if (isEnabled() || pressed) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressScale();
                ChordInstrumentManager.INSTANCE.onTouchDownChange(itemEntity);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                resetScale();
                ChordInstrumentManager.INSTANCE.onTouchUPChange(itemEntity);
            }
        }
        // Fires on every ACTION_DOWN that gets past the early returns, whether or not the view is
        // enabled.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (clickListener != null) clickListener.onChordClick(this, itemEntity);
        }
        return true;
    }


}
