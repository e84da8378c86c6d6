/*
 * Draws a chord marker as a rounded capsule above a span of lyric text, and on the current line
 * may also draw a note number. measure fixes textWidth from the text span, updateProgress
 * stretches the capsule's width, height and color as progress grows, resetLayout restores the
 * resting size, and draw positions everything from the text's baseline. Paints, bounds, colors and
 * line state come from LyricSignBase.
 */
package com.evnofen.aimusic.lyricsign;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evnofen.aimusic.base.ScreenUtils;
import com.evnofen.aimusic.features.chord.ChordHelper;
import com.evnofen.aimusic.features.chord.ChordSceneTypeEnum;
import com.evnofen.aimusic.features.chord.ChordShowTypeEnums;

/**
 * 和弦胶囊类型，是否展开交给 updateProgress(progress)
 *
 * <p>逻辑：
 *
 * <p>宽度：textWidth * progress
 * <p>高度：progress <= 0.8 时为 80%，之后随进度增大
 * <p>颜色：随进度从过渡色变为高亮色
 */
public class ChordLyricSign extends LyricSignBase {
    public int shapeWidth;
    public int shapeHeight;
    public int minWidth;
    public int defaultHeight;
    public int cornerRadius;

    // 文字宽度，不小于 minWidth
    public int textWidth;

    // 文字高度度量
    public float textHeight;           // descent - ascent
    public float baselineOffset;       // descent - leading

    public static int gap = ScreenUtils.INSTANCE.pxToDp(3);

    // 进度动画中的当前颜色
    public int animatedColor;

    // 进度动画色彩估值器
    public static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public ChordLyricSign() {
        this(0, 0);
    }

    public ChordLyricSign(int color, int baseColor) {
        this(color, baseColor, 0, 0, null, null, 1, 0, false);
    }

    public ChordLyricSign(
            int color, int baseColor,
            int startIndex, int endIndex,
            String sequence, String text,
            int lineNumber, int maxWidth, boolean hasTopPadding) {
        super(color, baseColor, startIndex, endIndex, sequence, text, lineNumber, maxWidth,
                hasTopPadding);
        
        // 构造函数中使用 ScreenUtils
        ScreenUtils screenUtils = ScreenUtils.INSTANCE;
        // These must be set before initDefaults, which copies defaultHeight into shapeHeight.
        minWidth = screenUtils.pxToDp(15);
        defaultHeight = screenUtils.pxToDp(4);
        cornerRadius = screenUtils.pxToDp(4);
        
        initDefaults();
    }

    /**
     * 初始化默认值和状态
     */
    public final void initDefaults() {
        // 初始化形状宽度和高度
        this.shapeWidth = ScreenUtils.INSTANCE.pxToDp(15);
        this.shapeHeight = defaultHeight;
        this.animatedColor = baseColor;
    }

    @Override
    public void measure(Paint textPaint, CharSequence text, Paint.FontMetrics fm) {
        // Invalid or out-of-range indices skip measuring and leave the previous textWidth (0 on a
        // new instance), which the minWidth clamp below then lifts.
        if (startIndex >= 0 && startIndex < endIndex && text != null && endIndex <= text.length()) {
            int len = (int) textPaint.measureText(text, startIndex, endIndex);
            this.textWidth = len;
        }

        if (textWidth < minWidth) {
            textWidth = minWidth;
        }

        // 保存初始文字高度度量
        this.textHeight = fm.descent - fm.ascent;
        // textHeight and baselineOffset let draw find the text top from drawY; shapeWidth below
        // rests at 85% of textWidth, so a 40 px span gives 34.
        this.baselineOffset = fm.descent - fm.leading;

        // 根据固定的 textWidth 计算 shapeWidth
        this.shapeWidth = (int) (textWidth * 0.85f);
    }

    /**
     * 重置和弦到初始状态
     */
    @Override
    public void resetLayout() {
        // 根据固定的 textWidth 重新计算 shapeWidth 和 shapeHeight
        this.shapeWidth = (int) (textWidth * 0.85f);
        // Resting height is the full defaultHeight, larger than the 80% that updateProgress gives
        // at progress 0.8 or less.
        this.shapeHeight = defaultHeight;
    }

    @Override
    public void updateProgress(float progress) {
        // Width is recomputed from textWidth on every call: progress 0.5 on a 40 px span gives 20
        // px, and it passes the resting 85% only beyond progress 0.85. NEED_FACTOR is the progress
        // where height starts to grow.
        final float NEED_FACTOR = 0.80f;

        // 注意：textWidth 是初始值，所以无论 progress 多少都要重置
        this.shapeWidth = Math.round(textWidth * progress);

        /* 计算 shapeHeight：progress 超过 0.8 后逐渐增高 */
        float hFactor = Math.max(0f, Math.min(1f, (progress - NEED_FACTOR) / 0.4f));
        // Height stays at 80% of defaultHeight up to progress 0.8 and then grows; with progress at
        // most 1, hFactor reaches only 0.5, so for defaultHeight 10 the height runs from 8 to 13.
        this.shapeHeight = Math.round(defaultHeight * (1.0f * hFactor + 0.80f));

        /* 计算 color：先取 baseColor 向 color 过渡 30% 的颜色，再随 hFactor 过渡到 color */
        int fadedColor = (int) colorEvaluator.evaluate(0.3f, baseColor, color);
        // The color starts 30% of the way from baseColor to color; with hFactor capped at 0.5 by
        // progress 1, it ends halfway between that faded color and color.
        animatedColor = (int) colorEvaluator.evaluate(hFactor, fadedColor, color);
    }

    @Override
    public void draw(Canvas canvas, CharSequence content, float drawX, float drawY, Paint linePaint) {
        // The baseline is drawY moved by descent minus leading from measure's font metrics;
        // textTop is that baseline minus the text height.
        float baseLine = drawY + baselineOffset;
        // 如果有上边距，需要向下偏移文字位置
        if (hasTopPadding) {
            baseLine += ScreenUtils.INSTANCE.dpToPx(18);
        }

        float textTop = baseLine - textHeight;

        try {
            // Only highlighted signs use the progress-driven animatedColor; the others draw both
            // shape and number in baseColor.
            if (isHighlighted()) {
                shapePaint.setColor(animatedColor);
                textPaint.setColor(animatedColor);
            } else {
                shapePaint.setColor(baseColor);
                textPaint.setColor(baseColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 绘制和弦胶囊
        if (text != null) {
            // 数字在胶囊中水平居中
            float numberWidth = textPaint.measureText("5");
            // The width of "5" stands for the number's width, so the number is centered over
            // textWidth as if it were one digit wide.
            float numberStartX = drawX + (textWidth - numberWidth) / 2.0f;

            // 数字再往右偏移1dp
            float offsetX = ScreenUtils.INSTANCE.dpToPx(1f);
            float numberX = numberStartX + offsetX;

            // 当前行（非 CHORD_ANCHOR 场景）需要上移更多
            float startPointUp = isCurrentLine() && sceneType != ChordSceneTypeEnum.CHORD_ANCHOR ? ScreenUtils.INSTANCE.pxToDp(8) : ScreenUtils.INSTANCE.pxToDp(3);
            // The capsule's vertical center is anchored on defaultHeight rather than shapeHeight,
            // so a growing height expands it equally up and down around a fixed point.
            float startPointY = textTop - gap - startPointUp - defaultHeight / 2.0f;

            float startPointX = 0f;
            if (isCurrentLine()) {
                // 当前行胶囊右偏1
                startPointX = drawX + ((float) textWidth - shapeWidth) / 2f + ScreenUtils.INSTANCE.pxToDp(1);

                if (showType == ChordShowTypeEnums.SHOW_LEVEL && sceneType == ChordSceneTypeEnum.CHORD_DEFAULT) {
                    canvas.drawText(
                            ChordHelper.INSTANCE.getNoteNumber(text), numberX,
                            textTop - ScreenUtils.INSTANCE.pxToDp(18), textPaint);
                }
            } else {
                // 胶囊与文字水平居中
                startPointX = drawX + ((float) textWidth - shapeWidth) / 2f;
            }
            bounds.left = startPointX;
            bounds.top = startPointY - (float) shapeHeight / 2f;
            bounds.bottom = startPointY + (float) shapeHeight / 2f;
            bounds.right = bounds.left + shapeWidth;

            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shapePaint);
        }
    }


    public ChordLyricSign copyWith(ChordSceneTypeEnum type, ChordShowTypeEnums showType) {
        // Built through the constructor, so measured and animated state such as textWidth, shape
        // size, animatedColor, highlighted, currentLine and layout start from defaults, and
        // measure must run again before drawing.
        ChordLyricSign sign = new ChordLyricSign(
                this.color,
                this.baseColor,
                this.startIndex,
                this.endIndex,
                this.sequence,
                this.text,
                this.lineNumber,
                this.maxWidth,
                this.hasTopPadding
        );
        sign.showType = showType;
        sign.sceneType = type;
        return sign;
    }
}
