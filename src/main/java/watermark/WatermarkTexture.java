/*
 * Turns a view into a GL texture in two steps that share one bitmap under the object lock.
 * updateFromView renders the view, scaled, into the bitmap and marks it dirty. render, called on
 * the GL thread, creates the texture the first time and re-uploads the bitmap only while it is
 * dirty. stop clears the dirty flag and blocks further updates, so nothing new gets uploaded.
 */
package watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.View;

import render.GlUtils;

/**
 * Snapshot of a view (the watermark overlay) as a GL texture. updateFromView draws the view into
 * a bitmap on any thread; render uploads the newest bitmap on the GL thread. After stop, updates
 * are ignored.
 */
public class WatermarkTexture {
    private Bitmap bitmap;
    private boolean dirty;
    private boolean stopped;
    /**
     * A value of 0 means the texture has not been created yet; glGenTextures never returns 0.
     */
    private int textureId;
    private int width;
    private int height;

    public synchronized void updateFromView(View view, float scale) {
        if (stopped || view == null || view.getWidth() <= 0 || view.getHeight() <= 0 || scale <= 0f) {
            return;
        }
        // Rounded and clamped to at least 1 pixel. For example, a 300x100 view at scale 0.5 gives
        // 150x50, and a tiny scale that rounds to 0 still gives 1.
        int w = Math.max(1, Math.round(view.getWidth() * scale));
        int h = Math.max(1, Math.round(view.getHeight() * scale));
        // The bitmap is reused while its size stays the same and reallocated only when the scaled
        // size changes.
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears to transparent, so areas the view leaves undrawn do not show the previous
        // snapshot.
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        width = w;
        height = h;
        dirty = true;
    }

    public synchronized void render() {
        if (!dirty || bitmap == null) {
            return;
        }
        if (textureId == 0) {
            textureId = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Uploads the whole bitmap with its own format and size, replacing the texture's previous
        // storage.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        dirty = false;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public synchronized void stop() {
        stopped = true;
        dirty = false;
    }
}
