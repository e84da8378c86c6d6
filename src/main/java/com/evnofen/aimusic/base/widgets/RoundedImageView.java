/*
 * Displays its image, and optionally its background, through RoundedDrawable wrappers and keeps
 * them in step with the view's corner radius, border width and colors, oval and outer-border
 * flags, and scale type. Every image setter wraps the incoming drawable and stores it in
 * sourceDrawable. Every settings setter stores its value and calls updateImage and
 * updateBackground, which push all settings into the wrapper, descending into LayerDrawable
 * layers. The platform view is given FIT_XY for every scale type except MATRIX, while the
 * requested type is kept here and handed to the wrapper. The background is only wrapped while
 * mutateBackground is true.
 */
package com.evnofen.aimusic.base.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evnofen.aimusic.R;

import drawable.RoundedDrawable;

public class RoundedImageView extends AppCompatImageView {
    public static final String TAG = "hc.RoundedImageView";
    public static final float DEFAULT_RADIUS = 0f;

    public static final float DEFAULT_BORDER_WIDTH = 0f;

    /**
     * The constructor turns the integer android:scaleType attribute into a type by its position in
     * this array, so the order must not change.
     */
    public static final ScaleType[] SCALE_TYPES = new ScaleType[] {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    // 变量定义
    public float cornerRadius = DEFAULT_RADIUS;
    public float borderWidth = DEFAULT_BORDER_WIDTH;
    /**
     * Falls back to one fixed color; the same constant replaces a null list in setBorderColor and
     * in the constructor.
     */
    public ColorStateList borderColors =
            ColorStateList.valueOf(-16777216);
    public boolean oval = false;
    public boolean outerBorder = false;

    /**
     * Zero means the image did not come from setImageResource. The bitmap, drawable and URI paths
     * reset it, so a later setImageResource with an earlier id is not skipped.
     */
    public int resourceId;
    public Drawable sourceDrawable;

    public Drawable backgroundDrawable;

    public boolean mutateBackground = false;

    public ScaleType scaleType;

    public boolean square = false;

    public RoundedImageView(Context context) {
        super(context);
    }

    public void setBorderColor(int borderColor) {
        setBorderColor(ColorStateList.valueOf(borderColor));
    }

    /**
     * Takes a dimension resource id, not pixels: an int argument picks this overload and a float
     * picks the pixel one.
     */
    public void setBorderWidth(int resourceId) {
        setBorderWidth(getResources().getDimension(resourceId));
    }

    public void setCornerRadius(int resourceId) {
        setCornerRadius(getResources().getDimension(resourceId));
    }

    public void setBorderColor(ColorStateList borderColors) {
        // An unchanged list returns early. A null argument is never equal, so it gets through and
        // is replaced by the default.
        if (this.borderColors.equals(borderColors)) {
            return;
        }

        this.borderColors = (borderColors == null ? ColorStateList.valueOf(
                -16777216) : borderColors);
        updateImage();
        updateBackground(false);
        // With zero width no border is drawn, so a color change alone needs no redraw.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    public void setBorderWidth(float borderWidth) {
        if (this.borderWidth == borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateImage();
        updateBackground(false);
        invalidate(); // 刷新视图
    }

    public void setCornerRadius(float radius) {
        if (cornerRadius == radius) {
            return; // no change, skip
        }

        cornerRadius = radius;
        updateImage();
        updateBackground(false);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * 构造方法
     */
    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // -1 marks an absent attribute, which falls back to FIT_CENTER.
        int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }

        // -1 again marks an absent attribute, and any negative result is replaced by the zero
        // defaults below. getDimensionPixelSize returns whole pixels.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, -1);

        if (cornerRadius < 0) {
            cornerRadius = DEFAULT_RADIUS;
        }

        if (borderWidth < 0) {
            borderWidth = DEFAULT_BORDER_WIDTH;
        }

        borderColors = a.getColorStateList(R.styleable.RoundedImageView_border_color);

        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(-16777216);
        }

        mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);

        oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);

        outerBorder = a.getBoolean(R.styleable.RoundedImageView_outer_border, false);

        updateImage();
        // true forces the current background to be wrapped before the settings are applied.
        updateBackground(true);
        if (mutateBackground) {
            // Calls the superclass directly because the override would run updateBackground(true)
            // a second time.
            super.setBackgroundDrawable(backgroundDrawable);
        }

        a.recycle();
        square = false;
    }

    public final Drawable loadResourceDrawable() {
        Resources rs = getResources();
        if (null == rs)
            return null;
        Drawable drawable = null;
        if (0 != resourceId) {
            try {
                drawable = rs.getDrawable(resourceId);
            } catch (Exception e) {
                new StringBuilder().append("Unable to find resource: ").append(resourceId);
                // Cleared on failure so setImageResource can try the same id again.
                resourceId = 0;
            }
        }
        return RoundedDrawable.fromDrawable(drawable);
    }

    /**
     * Null is ignored, and drawables that are neither RoundedDrawable nor LayerDrawable are left
     * unchanged. Each layer of a LayerDrawable goes through the same check, so nested layers are
     * reached too.
     */
    public final void updateDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setScaleType(scaleType)
                    .setCornerRadius(cornerRadius)
                    .setBorderWidth(borderWidth)
                    .setOuterBorder(outerBorder)
                    .setBorderColor(borderColors)
                    .setOval(oval);
        } else if (drawable instanceof LayerDrawable) {
            // loop through layers and set drawable parameters
            LayerDrawable ld = (LayerDrawable) drawable;
            int layers = ld.getNumberOfLayers();
            for (int i = 0; i < layers; i++) {
                updateDrawable(ld.getDrawable(i));
            }
        }

    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on a state change so a border color list that varies by state shows the matching
        // color.
        invalidate();
    }

    public final void updateBackground(boolean force) {
        if (mutateBackground) {
            if (force) {
                // The background is only re-wrapped when forced; the false path just re-applies
                // the settings to the drawable already held.
                backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
            }
            updateDrawable(backgroundDrawable);
        }
    }

    public final void updateImage() {
        updateDrawable(sourceDrawable);
    }

    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        if (square) {
            // Height follows the measured width, so 120 x 80 becomes 120 x 120.
            setMeasuredDimension(w, w);
        } else {
            setMeasuredDimension(w, getMeasuredHeight());
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed through the deprecated method so both entry points wrap the background the same
        // way.
        setBackgroundDrawable(background);
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
        updateBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        resourceId = 0;
        sourceDrawable = RoundedDrawable.fromBitmap(bm);
        updateImage();
        super.setImageDrawable(sourceDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        resourceId = 0;
        sourceDrawable = RoundedDrawable.fromDrawable(drawable);
        updateImage();
        super.setImageDrawable(sourceDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Passing the current id again does nothing, so the resource is not reloaded.
        if (resourceId != resId) {
            resourceId = resId;
            sourceDrawable = loadResourceDrawable();
            updateImage();
            super.setImageDrawable(sourceDrawable);
        }
    }

    public void setImageResourceUnRound(int resId) {
        // Shows the resource without wrapping. sourceDrawable keeps its earlier value, so later
        // settings changes do not reach this image.
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The platform loads the URI first; the loaded drawable is then passed back through the
        // overridden setImageDrawable to be wrapped.
        setImageDrawable(getDrawable());
    }

    public void setMutateBackground(boolean mutate) {
        if (mutateBackground == mutate) {
            return;
        }

        mutateBackground = mutate;
        updateBackground(true);
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        updateImage();
        updateBackground(false);
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    // Every scale type except MATRIX becomes FIT_XY on the platform view, so the
                    // wrapper is stretched over the bounds. The requested type reaches the
                    // drawable through updateImage below.
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }
            updateImage();
            updateBackground(false);
            invalidate();
        }
    }

    public void setSquare(boolean square) {
        this.square = square;
    }
}
