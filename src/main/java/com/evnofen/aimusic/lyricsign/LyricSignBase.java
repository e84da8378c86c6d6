/*
 * Base for lyric markers that are measured and drawn over a character range [startIndex, endIndex)
 * of the full lyrics. It holds the paints, bounds and colors that subclasses draw with, plus the
 * highlight, current-line, show-type and scene-type state set by callers. Subclasses supply
 * measure, draw, resetLayout and updateProgress.
 */
package com.evnofen.aimusic.lyricsign;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.evnofen.aimusic.base.ScreenUtils;
import com.evnofen.aimusic.features.chord.ChordSceneTypeEnum;
import com.evnofen.aimusic.features.chord.ChordShowTypeEnums;

import org.jetbrains.annotations.NotNull;

/**
 * 和弦切片（底色、起始字符索引、文字 - 用于 Span）
 */
public abstract class LyricSignBase {
    /*和弦在所有歌词中的起止index,为了sign可以单独使用所以也放在sign中*/
    public int startIndex;
    public int endIndex;
    public Paint shapePaint;
    public Paint textPaint;
    public int color;
    public String sequence;
    public String text;
    public RectF bounds;
    public int lineNumber;               // 和弦tag
    public int baseColor;
    public int maxWidth;
    public boolean hasTopPadding = false;  // 是否需要顶部空间

    public LyricSignLayout layout;         // 切片被测量后就都有了
    public boolean highlighted = false;    // 用户可见的突出状态
    /**
     * Compared with lineNumber by isCurrentLine; ChordLyricSign lifts and shifts the capsule of
     * the current line.
     */
    public int currentLine = 1;
    public float lineSpacing = 1.2f;

    public ChordShowTypeEnums showType = ChordShowTypeEnums.HIDE_ALL;
    public ChordSceneTypeEnum sceneType = ChordSceneTypeEnum.CHORD_DEFAULT;


    /**
     * This constructor creates no textPaint and leaves colors and indices at zero; every
     * ChordLyricSign constructor reaches the full constructor instead.
     */
    public LyricSignBase() {
        this.highlighted = false;
        this.hasTopPadding = false;
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setDither(true);

        bounds = new RectF();
    }

    public LyricSignBase(
            int color,
            int baseColor,
            int startIndex,
            int endIndex,
            String sequence,
            String text,
            int lineNumber,
            int maxWidth,
            boolean hasTopPadding) {
        this.highlighted = false;
        shapePaint = new Paint();
        textPaint = new Paint();
        this.color = color;
        this.text = text;
        this.lineNumber = lineNumber;
        this.baseColor = baseColor;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.sequence = sequence;
        this.maxWidth = maxWidth;
        this.hasTopPadding = hasTopPadding;

        shapePaint.setColor(color);
        shapePaint.setAntiAlias(true);
        shapePaint.setDither(true);
        // Text is bold at pxToDp(16); ChordLyricSign's draw colors and paints with this field
        // rather than its paint parameter.
        textPaint.setTextSize(ScreenUtils.INSTANCE.pxToDp(16));
        textPaint.setColor(this.color);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        bounds = new RectF();
    }

    /**
     * Turning the highlight off calls resetLayout so the shape returns to its resting size;
     * turning it on leaves the sizes to updateProgress.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (!highlighted) {
            resetLayout();
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public LyricSignLayout getLayout() {
        return layout;
    }

    public void setLayout(LyricSignLayout layout) {
        this.layout = layout;
    }

    /**
     * Returns sequence, not the text field.
     */
    public String getText() {
        return sequence;
    }


    public abstract void measure(Paint textPaint, CharSequence line, Paint.FontMetrics fm);

    public abstract void draw(
            Canvas canvas, CharSequence line, float drawX, float drawY, Paint textPaint);

    public abstract void resetLayout();

    /** 进度动画驱动。progress ∈ [0,1] */
    public abstract void updateProgress(float progress);

    /**
     * Since currentLine starts at 1, a sign built with lineNumber 1 counts as current until
     * setCurrentLine changes it.
     */
    public boolean isCurrentLine() {
        return currentLine == lineNumber;
    }

    public void setCurrentLine(int line) {
        currentLine = line;
    }

    public void setShowType(@NotNull ChordShowTypeEnums showType) {
        this.showType = showType;
    }
}
