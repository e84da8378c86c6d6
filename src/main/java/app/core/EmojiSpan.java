/*
 * Sizes an emoji replacement span so that the emoji's own box is scaled to the text's
 * ascent-to-descent height, and leaves drawing to subclasses. getSize stores the scale and the
 * scaled size in fields for later use, and copies the paint's metrics into the caller's metrics so
 * the line keeps its height.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.core.util.Preconditions;

public abstract class EmojiSpan extends ReplacementSpan {

    public final EmojiMetadata metadata;
    public final Paint.FontMetricsInt fontMetrics;
    public short width;
    public short height;
    public float scale;

    public EmojiSpan(EmojiMetadata metadata) {
        fontMetrics = new Paint.FontMetricsInt();
        // Stays -1 until getSize has run.
        width = -1;
        height = -1;
        scale = 1.0f;
        Preconditions.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    public final EmojiMetadata getMetadata() {
        return metadata;
    }

    public final int getWidth() {
        return width;
    }

    @Override
    public int getSize(Paint paint, @SuppressLint({"UnknownNullness"}) CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(fontMetrics);
        // For example, an ascent of -40 and a descent of 10 span 50, so a 100-unit-high emoji gets
        // scale 0.5 and a width of 120 becomes 60.
        scale = Math.abs(fontMetrics.descent - fontMetrics.ascent) * 1.0f / metadata.getHeight();
        height = (short) (metadata.getHeight() * scale);
        width = (short) (metadata.getWidth() * scale);
        if (fm != null) {
            fm.ascent = fontMetrics.ascent;
            fm.descent = fontMetrics.descent;
            fm.top = fontMetrics.top;
            fm.bottom = fontMetrics.bottom;
        }
        return width;
    }

}
