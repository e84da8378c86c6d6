/*
 * Linear layout that clips itself to a rounded rectangle, with one radius for all corners or a
 * separate radius for each, read from RoundFrameLayout attributes or set through setters.
 * updateClipState picks the mode: equal corners use an outline clip on a hardware layer, unequal
 * corners build a path and paint on a software layer. onSizeChanged rebuilds the path for the
 * current size, draw clips to it, and dispatchDraw masks the children with it. Each setter reruns
 * updateClipState and onSizeChanged at the current size, so the clip changes without waiting for a
 * layout pass.
 */
package com.evnofen.aimusic.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.evnofen.aimusic.R;

public class RoundLinearLayoutEx extends LinearLayout {

    /**
     * Created only when the corners differ and never cleared afterwards, so draw keeps clipping
     * with it even after the corners become equal again.
     */
    public Path clipPath;
    public final RectF clipRect = new RectF();
    public Paint clipPaint;

    /**
     * Shared radius: when all four corners are equal and non-zero their value is copied here, and
     * when they are all zero this value is copied into them.
     */
    public float cornerRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public boolean uniformRadius;

    public RoundLinearLayoutEx(Context context) {
        this(context, null);
    }

    public RoundLinearLayoutEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    public final void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            if (typedArray != null) {
                cornerRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rfl_radius, 0);
                topLeftRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rfl_topLeft_radius, 0);
                topRightRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rfl_topRight_radius, 0);
                bottomLeftRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rfl_bottomLeft_radius, 0);
                bottomRightRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_rfl_bottomRight_radius, 0);
                typedArray.recycle();
            }
        }
        updateClipState();
    }

    public final void updateClipState() {
        // Example: rfl_radius 12 with no corner attributes gives four zero corners, so the result
        // is true and all corners become 12; corners of 8, 8, 0, 0 make it false and select the
        // path mode.
        uniformRadius = (topLeftRadius == topRightRadius && topLeftRadius == bottomLeftRadius && topLeftRadius == bottomRightRadius);

        if (uniformRadius) {
            if (topLeftRadius != 0) {
                cornerRadius = topLeftRadius;
            } else {
                topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = cornerRadius;
            }
        }

        if (uniformRadius) {
            if (cornerRadius != 0) {
                // The outline reads the view's size each time it is requested, which is why
                // onSizeChanged calls invalidateOutline.
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });
                setClipToOutline(true);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                setClipToOutline(false);
            }
        } else {
            setClipToOutline(false);
            // A new path and paint are made on each call in this mode; the path stays empty until
            // onSizeChanged fills it, which every setter calls straight after.
            clipPath = new Path();
            clipPaint = new Paint();
            clipPaint.setColor(Color.WHITE);
            clipPaint.setStyle(Paint.Style.FILL);
            clipPaint.setAntiAlias(true);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        System.currentTimeMillis();
        if (uniformRadius) {
            super.dispatchDraw(canvas);
        } else {
            int saveCount;
            // Below API 28 the children are drawn into a layer, and DST_IN keeps only the pixels
            // under the rounded path.
            if (Build.VERSION.SDK_INT < 28) {
                saveCount = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
                super.dispatchDraw(canvas);
                clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawPath(clipPath, clipPaint);
                clipPaint.setXfermode(null);
            } else {
                // From API 28 on, DST_OUT erases the bounds rectangle minus the rounded path,
                // which leaves the same inside area as the older branch.
                saveCount = canvas.saveLayer(clipRect, null);
                super.dispatchDraw(canvas);
                clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Path clearRegion = new Path();
                clearRegion.addRect(new RectF(0, 0, clipRect.width() + 1, clipRect.height() + 1), Path.Direction.CW);
                clearRegion.op(clipPath, Path.Op.DIFFERENCE);
                canvas.drawPath(clearRegion, clipPaint);
                clipPaint.setXfermode(null);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With no path or no background the default draw runs unclipped; otherwise the background
        // and children are all drawn inside the path clip.
        if (clipPath == null || getBackground() == null) {
            super.draw(canvas);
        } else {
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipRect.set(0, 0, w, h);

        if (clipPath != null) {
            clipPath.reset();
            // Each corner takes an x and y radius pair, clockwise from top left, so corners 8, 8,
            // 0, 0 give 8, 8, 8, 8, 0, 0, 0, 0.
            float[] radii = new float[]{
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius};
            clipPath.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        }

        if (uniformRadius) {
            if (cornerRadius != 0) {
                invalidateOutline();
            }
        }
    }

    /**
     * When the corners are currently equal they all follow the new radius; when they differ only
     * cornerRadius changes and the corners keep their values.
     */
    public void setRadius(float radius) {
        if (cornerRadius != radius) {
            this.cornerRadius = radius;
            if (uniformRadius) {
                topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
            }
            updateClipState();
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * One corner can switch the mode: from four corners of 10, setting this to 4 selects the path
     * mode, and setting it back to 10 returns to the outline mode.
     */
    public void setTopLeftRadius(float topLeftRadius) {
        if (this.topLeftRadius != topLeftRadius) {
            this.topLeftRadius = topLeftRadius;
            updateClipState();
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    public void setTopRightRadius(float topRightRadius) {
        if (this.topRightRadius != topRightRadius) {
            this.topRightRadius = topRightRadius;
            updateClipState();
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        if (this.bottomLeftRadius != bottomLeftRadius) {
            this.bottomLeftRadius = bottomLeftRadius;
            updateClipState();
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        if (this.bottomRightRadius != bottomRightRadius) {
            this.bottomRightRadius = bottomRightRadius;
            updateClipState();
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }
}
