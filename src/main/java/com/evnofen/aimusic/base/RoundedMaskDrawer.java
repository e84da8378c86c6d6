/*
 * Clips a view's drawing to a rounded rectangle using two offscreen layers. setSize must set
 * bounds before drawing, because the RectF starts at all zeros, which gives empty layers.
 */
package com.evnofen.aimusic.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class RoundedMaskDrawer {

    public final RectF bounds = new RectF();
    public float radius = 10f;

    public final Paint maskPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public Context context;
    public View view;

    public RoundedMaskDrawer(View view, Context context) {
        this.view = view;
        this.context = context;
        initPaints();
    }

    /**
     * Leaves both layers open: the content the caller draws next goes into the SRC_IN layer, so it
     * keeps only the pixels covered by the white rounded rectangle beneath it. The caller has to
     * restore both layers, or the content is never composited back.
     */
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
    }

    public final void initPaints() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
    }

    public void setSize(int width, int height) {
        bounds.set(0, 0, width, height);
    }

    /**
     * Invalidates the view so the new corner radius shows on the next frame; setSize does not
     * invalidate.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        if (this.view != null) {
            this.view.invalidate();
        }
    }
}
