/*
 * Draws its image as an anti-aliased circle instead of the usual rectangle. Each image setter
 * keeps a bitmap form of the new image and rebuilds a clamped BitmapShader; onDraw then fits the
 * shader to the current view size and paints a circle whose radius is half the shorter side.
 * Drawables that are not bitmaps are first rendered into a new ARGB_8888 bitmap. With no bitmap or
 * shader, onDraw draws nothing, since it never calls the superclass.
 */
package com.evnofen.aimusic.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    public Bitmap sourceBitmap;
    public BitmapShader shader;
    public Paint paint;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public CircleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Builds the shader if an image is already set; otherwise it returns, and the first image
        // setter builds it.
        this.initShader();
    }

    /**
     * Returns the drawable's own bitmap when it wraps one; other drawables are drawn into a new
     * bitmap, and null comes back for a null drawable or when making the bitmap throws.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                return bitmapDrawable.getBitmap();
            } else {
                try {
                    Bitmap bitmap;
                    if(drawable instanceof ColorDrawable) {
                        // A colour drawable has no intrinsic size, so a 2x2 bitmap is enough to
                        // carry the colour, which the shader matrix then scales up to fill the
                        // circle.
                        bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        // A drawable with no intrinsic size reports -1, which makes createBitmap
                        // throw, and the catch then returns null.
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Bitmap bitmapVar = bitmap;
                    Canvas canvas = new Canvas(bitmapVar);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return bitmapVar;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }

    public final void initShader() {
        // With a null bitmap the old shader and paint stay in place, but onDraw checks
        // sourceBitmap first and draws nothing.
        if(this.sourceBitmap == null) {
            return;
        }

        shader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public final void updateShaderMatrix() {
        if(sourceBitmap == null) {
            return;
        }

        int size = Math.min(getWidth(), getHeight());
        // A view not yet laid out has size 0, which would give a zero scale, so the matrix is left
        // as it is.
        if(size == 0) {
            return;
        }

        // The matrix is rebuilt on every call, so no earlier scale stays on the shader.
        Matrix matrix = new Matrix();
        // The bitmap is scaled to cover the circle and centred in the view. For example, size 200
        // and a 100x50 bitmap give 4x.
        float scale = Math.max((float) size / (float) sourceBitmap.getWidth(), (float) size / (float) sourceBitmap.getHeight());
        matrix.setScale(scale, scale);
        // The offsets centre the scaled bitmap: in the example the 400x200 result moves by (200 -
        // 400) / 2 = -100 horizontally and by 0 vertically.
        matrix.postTranslate((getWidth() - sourceBitmap.getWidth() * scale) / 2f, (getHeight() - sourceBitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

    public void onDraw(Canvas canvas) {
        if(sourceBitmap != null && shader != null) {
            // A zero bitmap side would make the scale infinite, so drawing stops here.
            if(sourceBitmap.getHeight() == 0 || sourceBitmap.getWidth() == 0) {
                return;
            }

            updateShaderMatrix();
            paint.setShader(shader);
            // On a non-square view the circle touches only the shorter edges, while the shader
            // still covers it fully.
            canvas.drawCircle( getWidth() / 2f, getHeight() / 2f, Math.min(getWidth() / 2f, getHeight() / 2f), paint);
        }
    }



    public void setImageBitmap(Bitmap bitmap) {
        // Each setter calls the superclass first so ImageView keeps its own drawable, then
        // rebuilds the bitmap and shader from the new image.
        super.setImageBitmap(bitmap);
        sourceBitmap = bitmap;
        initShader();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        sourceBitmap = this.drawableToBitmap(drawable);
        initShader();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable returns what the superclass has just loaded from the resource id.
        sourceBitmap = this.drawableToBitmap(getDrawable());
        initShader();
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        // A null uri clears the bitmap, so onDraw draws nothing afterwards.
        if(uri != null) {
            sourceBitmap = this.drawableToBitmap(this.getDrawable());
        } else {
            sourceBitmap = null;
        }

        this.initShader();
    }



}
