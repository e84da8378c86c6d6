/*
 * Renders a bitmap inside a rounded rectangle or an oval by painting with a BitmapShader whose
 * local matrix maps the bitmap into the drawable's bounds. updateShaderMatrix does the geometry:
 * it computes the shader matrix, the visible imageRect and the borderRect. It runs on every bounds
 * change and when the scale type, border width or border placement changes, and draw only reads
 * its results. Corner radius and the oval flag are read at draw time, so changing them needs no
 * recalculation. The border color comes from a ColorStateList resolved against the drawable state.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/** Draws a bitmap through a BitmapShader inside a rounded rectangle or oval, with an optional border. */
public class RoundedDrawable extends Drawable {
    public final Bitmap bitmap;
    /**
     * The bitmap's size placed at the origin; this is the source rectangle that the shader matrix
     * maps.
     */
    public final RectF bitmapRect;
    /**
     * Where the image is painted: the mapped bitmap clipped to the drawing area.
     */
    public final RectF imageRect = new RectF();
    /**
     * imageRect moved by half the border width, inward or outward, so that the stroke's centre
     * line lies on it.
     */
    public final RectF borderRect = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * CLAMP repeats edge pixels outside the bitmap, but drawing stays inside imageRect, which
     * never extends past the mapped bitmap.
     */
    public final BitmapShader shader;

    public ScaleType scaleType = ScaleType.FIT_CENTER;
    public float cornerRadius = 0f;
    public float borderWidth = 0f;
    public ColorStateList borderColors = ColorStateList.valueOf(-16777216);
    /**
     * When true, the image area shrinks by borderWidth on each side and the border is drawn
     * outside it; when false, the border overlaps the image edge.
     */
    public boolean outerBorder = false;
    public boolean oval = false;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Needs a non-null bitmap; fromBitmap is the factory that returns null for null.
        bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColors.getDefaultColor());
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    /**
     * Wraps a bitmap-backed drawable, wraps each layer of a LayerDrawable in place, and renders any
     * other drawable with an intrinsic size into a bitmap. Anything else comes back unchanged.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // A drawable that is already wrapped is returned as is, so repeated calls do not nest
        // wrappers.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                // Recursion wraps nested layers too; the LayerDrawable itself is modified in place
                // and returned.
                ld.setDrawable(i, fromDrawable(ld.getDrawable(i)));
            }
            return ld;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            return bm == null ? drawable : new RoundedDrawable(bm);
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // There is no size to render at (a ColorDrawable, for example, reports -1), so the
        // drawable is left alone.
        if (w <= 0 || h <= 0) {
            return drawable;
        }
        try {
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            // Bounds are saved and restored so that the caller's drawable is not left resized by
            // the render.
            Rect old = drawable.copyBounds();
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            drawable.setBounds(old);
            return new RoundedDrawable(bm);
        } catch (Throwable e) {
            return drawable;
        }
    }

    /**
     * Maps the bitmap into the bounds by scale type. The image is the mapped bitmap cut to the
     * bounds; with outerBorder it sits inside the border, otherwise the border covers its edge.
     */
    public final void updateShaderMatrix() {
        RectF area = new RectF(getBounds());
        if (outerBorder) {
            // For example, 100x100 bounds with a 4 px outer border leave a 92x92 area starting at
            // (4,4).
            area.inset(borderWidth, borderWidth);
        }
        if (area.width() < 0 || area.height() < 0) {
            // A border wider than half the bounds would give a negative size; setEmpty collapses
            // the area to zero.
            area.setEmpty();
        }
        float bw = bitmapRect.width();
        float bh = bitmapRect.height();
        float scale;
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER:
            case CENTER_CROP:
            case CENTER_INSIDE:
                if (scaleType == ScaleType.CENTER) {
                    scale = 1f;
                } else if (scaleType == ScaleType.CENTER_CROP) {
                    // Fills the area and crops the rest. For a 200x100 bitmap in a 100x100 area,
                    // scale = max(0.5, 1) = 1 and x is shifted by round((100-200)/2) = -50, so the
                    // middle 100 px show.
                    scale = Math.max(area.width() / bw, area.height() / bh);
                } else {
                    // Never enlarges. For the same 200x100 bitmap, scale = min(1, min(0.5, 1)) =
                    // 0.5, giving 100x50 shifted down by 25.
                    scale = Math.min(1f, Math.min(area.width() / bw, area.height() / bh));
                }
                shaderMatrix.setScale(scale, scale);
                // The translation is rounded to whole pixels.
                shaderMatrix.postTranslate(Math.round(area.left + (area.width() - bw * scale) / 2f),
                        Math.round(area.top + (area.height() - bh * scale) / 2f));
                break;
            case FIT_START:
                shaderMatrix.setRectToRect(bitmapRect, area, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                shaderMatrix.setRectToRect(bitmapRect, area, Matrix.ScaleToFit.END);
                break;
            case FIT_CENTER:
                shaderMatrix.setRectToRect(bitmapRect, area, Matrix.ScaleToFit.CENTER);
                break;
            default:
                // Reached by FIT_XY and MATRIX: both stretch the bitmap to fill the area, ignoring
                // its aspect ratio.
                shaderMatrix.setRectToRect(bitmapRect, area, Matrix.ScaleToFit.FILL);
                break;
        }
        shaderMatrix.mapRect(imageRect, bitmapRect);
        // intersect leaves the rect unchanged when there is no overlap, so it is emptied
        // explicitly, for example for an empty area.
        if (!imageRect.intersect(area)) {
            imageRect.setEmpty();
        }
        shader.setLocalMatrix(shaderMatrix);
        // A negative inset grows the rect. With a 4 px outer border on an image at (4,4,96,96),
        // the border rect is (2,2,98,98) and the stroke covers 0 to 4, just outside the image; an
        // inner border's stroke covers the image's outer 4 px.
        float half = outerBorder ? -borderWidth / 2f : borderWidth / 2f;
        borderRect.set(imageRect);
        borderRect.inset(half, half);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Geometry depends on the bounds, so it is recomputed before the next draw.
        updateShaderMatrix();
    }

    @Override
    public void draw(Canvas canvas) {
        // A width of zero or less draws no border at all.
        boolean border = borderWidth > 0;
        if (oval) {
            // imageRect is used as is, so a non-square image gives an ellipse.
            canvas.drawOval(imageRect, bitmapPaint);
            if (border) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, bitmapPaint);
            if (border) {
                // Concentric with the image corners: the stroke's centre line is half a width away.
                float r = Math.max(0f, outerBorder ? cornerRadius + borderWidth / 2f
                        : cornerRadius - borderWidth / 2f);
                canvas.drawRoundRect(borderRect, r, r, borderPaint);
            }
        }
    }

    @Override
    public boolean isStateful() {
        // The drawable reports itself stateful only when the border colors vary by state; the
        // image has no state of its own.
        return borderColors.isStateful();
    }

    @Override
    public boolean onStateChange(int[] state) {
        int color = borderColors.getColorForState(state, borderColors.getDefaultColor());
        // Returns true only when the border color actually changes, which signals that a redraw is
        // needed.
        if (borderPaint.getColor() != color) {
            borderPaint.setColor(color);
            return true;
        }
        return super.onStateChange(state);
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size is the bitmap's pixel size.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, and the color filter below, apply only to the image paint; the border is
        // unaffected.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because rounded corners and oval edges leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    public RoundedDrawable setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            // Null falls back to FIT_CENTER, and the geometry is recomputed only on an actual
            // change.
            scaleType = ScaleType.FIT_CENTER;
        }
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateShaderMatrix();
        }
        return this;
    }

    public RoundedDrawable setCornerRadius(float radius) {
        cornerRadius = radius;
        // The radius is only read in draw, so a redraw request is enough.
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        // The border width sets both the stroke and the geometry, since an outer border shrinks
        // the image area.
        updateShaderMatrix();
        return this;
    }

    public RoundedDrawable setOuterBorder(boolean outerBorder) {
        this.outerBorder = outerBorder;
        updateShaderMatrix();
        return this;
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        borderColors = colors == null ? ColorStateList.valueOf(-16777216) : colors;
        // Null restores the default list, and the color is resolved against the current state
        // right away.
        borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        // Only draw reads this flag, so no recalculation is needed.
        this.oval = oval;
        return this;
    }
}
