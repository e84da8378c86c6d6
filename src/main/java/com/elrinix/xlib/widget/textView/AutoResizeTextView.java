/*
 * Shrinks the text size so the whole text fits inside the view's padded content area. Each change
 * to size, text, line limit, typeface, caps or the size bounds calls adjustTextSize. That method
 * stores the available width in availableWidth and the available box in targetBounds, copies the
 * paint into textPaint, and binary searches sizes from minTextSize up to just below maxTextSize.
 * The search asks sizeTester, which lays the text out with that shared textPaint, availableWidth
 * and line spacing and reports whether it fits. Calls made while the superclass constructor runs
 * are ignored until initialized is set.
 */
package com.elrinix.xlib.widget.textView;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 缩放TextView的字体大小以适应控件的可用空间.
 * <p>
 * Note that the TextView requires line breaks for word
 * wrapping: multi-line text may only be broken at ' ' or '-'.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Box the text must fit in, anchored at the origin; adjustTextSize sets right to the available
     * width and bottom to the available height, both in pixels.
     */
    public final RectF targetBounds = new RectF();

    public interface SizeTester {
        /**
         * @param suggestedSize 需要测试的字体的尺寸
         * @param targetBounds  控件要适应的边界
         * @return -1    如果suggestedSize对应的文字能放进目标边界, 0 如果正好合适, 1 否则
         */
        int testSize(int suggestedSize, RectF targetBounds);
    }

    /**
     * Line limit used by the fitting logic, where -1 means no limit. It has no initializer, so a
     * value stored by the overrides below while the superclass constructor runs is kept.
     */
    public int maxLines;
    /**
     * Scratch paint whose size the tester changes on every trial; it is recopied from the view's
     * paint in adjustTextSize so typeface changes are seen.
     */
    public TextPaint textPaint;
    public float maxTextSize;
    public float minTextSize;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    public int availableWidth;
    public final SizeTester sizeTester;
    /**
     * Field initializers run after super(...), so this stays false through the superclass
     * constructor, whose setter calls would otherwise reach adjustTextSize before sizeTester
     * exists.
     */
    public boolean initialized = false;


    public AutoResizeTextView(final Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // These fields have initializers that overwrite anything setLineSpacing stored during
        // super(...), so the current values are read back from the superclass.
        this.lineSpacingMultiplier = super.getLineSpacingMultiplier();
        this.lineSpacingExtra = super.getLineSpacingExtra();
        // 未设置过行数时视为不限行数
        if (this.maxLines == 0) {
            this.maxLines = -1;
        }
        // The lower bound defaults to 12sp converted to pixels, e.g. 36px on a screen with a
        // scaled density of 3.
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0f, this.getResources()
                .getDisplayMetrics());
        // The ceiling starts at the size the superclass constructor left, in pixels.
        this.maxTextSize = this.getTextSize();
        this.textPaint = new TextPaint(this.getPaint());
        this.sizeTester = new SizeTester() {
            public final RectF textRect = new RectF();

            @SuppressWarnings("deprecation")
            @TargetApi(16)
            @Override
            public int testSize(final int suggestedSize, final RectF availableSpace) {
                AutoResizeTextView.this.textPaint.setTextSize(suggestedSize);
                final TransformationMethod transformationMethod = AutoResizeTextView.this
                        .getTransformationMethod();
                final String text;
                // Uses the transformed text, for example upper-cased when all caps is on, so the
                // measured string matches what is drawn.
                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(AutoResizeTextView.this.getText(), AutoResizeTextView.this)
                            .toString();
                } else {
                    text = AutoResizeTextView.this.getText().toString();
                }
                final boolean singleline = AutoResizeTextView.this.getMaxLines() == 1;
                if (singleline) {
                    // Single line: the height is one line's font spacing and the width is the full
                    // measured text, with no wrapping.
                    this.textRect.bottom = AutoResizeTextView.this.textPaint.getFontSpacing();
                    this.textRect.right = AutoResizeTextView.this.textPaint.measureText(text);
                } else {
                    // Wraps the text at availableWidth with the view's line spacing; the last
                    // argument makes the layout height include font padding.
                    final StaticLayout layout = new StaticLayout(text, AutoResizeTextView.this.textPaint,
                            AutoResizeTextView.this.availableWidth, Layout.Alignment.ALIGN_NORMAL,
                            AutoResizeTextView.this.lineSpacingMultiplier, AutoResizeTextView.this.lineSpacingExtra, true);
                    // Return early if we have more lines
                    if (AutoResizeTextView.this.getMaxLines() != -1
                            && layout.getLineCount() > AutoResizeTextView.this.getMaxLines()) {
                        return 1;
                    }
                    this.textRect.bottom = layout.getHeight();
                    int maxWidth = -1;
                    for (int i = 0, count = layout.getLineCount(); i < count; i++) {
                        final int end = layout.getLineEnd(i);
                        // A line that ends on a character other than a space or a hyphen counts as
                        // too big, so words are not split. The final line is skipped because no
                        // character follows it.
                        if (i < count - 1 && end > 0
                                && !AutoResizeTextView.this.isWordBreakChar(text.charAt(end - 1), text.charAt(end))) {
                            return 1;
                        }
                        // Tracks the widest line in whole pixels; e.g. a line from 0 to 120.7
                        // counts as 120.
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                        }
                    }
                    this.textRect.right = maxWidth;
                }
                // Moves the box to the origin so contains compares sizes against targetBounds,
                // which also starts at 0,0.
                this.textRect.offsetTo(0, 0);
                if (availableSpace.contains(this.textRect)) {
                    // May be too small, don't worry we will find the best match
                    return -1;
                }
                // else, too big
                return 1;
            }
        };
        this.initialized = true;
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.adjustTextSize();
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        this.maxLines = 1;
        this.adjustTextSize();
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        this.maxLines = singleLine ? 1 : -1;
        this.adjustTextSize();
    }

    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        this.adjustTextSize();
    }

    @Override
    public void setTextSize(final float size) {
        // A size given without a unit is taken as sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Converts the request to pixels and stores it only as the upper bound. The size actually
     * shown comes from adjustTextSize, so before the view has a width this changes nothing
     * visible.
     */
    @Override
    public void setTextSize(final int unit, final float size) {
        final Context context = this.getContext();
        final Resources r;
        // Falls back to the system resources when there is no context.
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        this.maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        this.adjustTextSize();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        // The values are only stored here; the new spacing takes effect at the next
        // adjustTextSize.
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    /**
     * 设置可以缩放到的最小字体
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        this.adjustTextSize();
    }

    @Override
    public int getMaxLines() {
        return this.maxLines;
    }

    @Override
    public void onSizeChanged(final int width, final int height, final int oldwidth, final int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Only a real change of dimensions triggers a refit.
        if (width != oldwidth || height != oldheight) {
            this.adjustTextSize();
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        this.adjustTextSize();
    }

    @Override
    public void setTypeface(final Typeface tf) {
        super.setTypeface(tf);
        this.adjustTextSize();
    }

    @Override
    public void setAllCaps(final boolean allCaps) {
        super.setAllCaps(allCaps);
        this.adjustTextSize();
    }

    /**
     * Does nothing until the view has been measured with a positive content width.
     */
    public final void adjustTextSize() {
        if (!this.initialized) {
            return;
        }
        final int startSize = (int) this.minTextSize;
        // Both height and width exclude the padding plus any compound drawables.
        final int heightLimit = this.getMeasuredHeight() - this.getCompoundPaddingBottom()
                - this.getCompoundPaddingTop();
        this.availableWidth = this.getMeasuredWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
        if (this.availableWidth <= 0) {
            return;
        }
        this.textPaint = new TextPaint(this.getPaint());
        this.targetBounds.right = this.availableWidth;
        this.targetBounds.bottom = heightLimit;
        this.applyFittedTextSize(startSize);
    }

    /**
     * 二分查找能放进边界的最大字体尺寸
     */
    public final int findOptimalTextSize(int low, final int end, final SizeTester sizeTester, final RectF availableSpace) {
        int high = end - 1;
        int lastBest = low;
        while (low <= high) {
            // + binds tighter than >>>, so this is (low + high) >>> 1; the unsigned shift keeps
            // the midpoint correct even if the sum overflows int.
            final int testSize = low + high >>> 1;
            final int result = sizeTester.testSize(testSize, availableSpace);
            if (result < 0) {
                lastBest = low;
                low = testSize + 1;
            } else if (0 < result) {
                high = testSize - 1;
                lastBest = high;
            } else {
                return testSize;
            }
        }
        return lastBest;
    }

    /**
     * 检查指定的字符是否有效的用于换行/隔断字符
     */
    public boolean isWordBreakChar(final char curChar, final char nextChar) {
        // Only the last character on the line is checked, and it must be a space or a hyphen.
        return curChar == ' ' || curChar == '-';
    }

    public static TextPaint getTextPaint(final AutoResizeTextView textView) {
        return textView.textPaint;
    }

    public static int getAvailableWidth(final AutoResizeTextView textView) {
        return textView.availableWidth;
    }

    public static float getLineSpacingMultiplier(final AutoResizeTextView textView) {
        return textView.lineSpacingMultiplier;
    }

    public static float getLineSpacingExtra(final AutoResizeTextView textView) {
        return textView.lineSpacingExtra;
    }

    public final void applyFittedTextSize(int targetTextSize) {
        // Calls the superclass setter in pixels, so the override above does not overwrite
        // maxTextSize with the fitted result.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, findOptimalTextSize(targetTextSize, (int) maxTextSize, sizeTester, targetBounds));
    }
}
