/*
 * Shows one line of text inside a horizontal scroll view. Text that fits stands still and can be
 * centred, while longer text scrolls exactly once. setText stores the text and waits through
 * runWhenLaidOut until both this view and the inner text view have a width. startMarquee then
 * measures with the text view's paint and, for long text, shows the original, a run of spaces, a
 * width-limited prefix and optional dots. A ValueAnimator then drives scrollTo from zero to the
 * start of that prefix, so the pass ends looking as if the text has come back round.
 */
package com.evnofen.aimusic.base

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.evnofen.aimusic.R
import kotlin.math.ceil
import kotlin.math.max

/**
 * 单行跑马灯：长文本只滚动一轮，停在第二段首段处；短文本直接显示。
 */
class OneLoopMarqueeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    /**
     * Only child of the scroll view; it shows either the original text (short case) or the built
     * loop string (long case).
     */
    private val textView = RocketTextView(context)
    /**
     * At most one animator is kept; setText and startMarquee cancel the old one first so two
     * passes never fight over scrollTo.
     */
    private var animator: ValueAnimator? = null
    /**
     * Original text as last given to setText, with null stored as empty; startMarquee builds from
     * this, not from what the text view shows, so the loop string is never fed back into itself.
     */
    private var text: CharSequence = ""
    /**
     * Pending wait for layout, kept so a later setText or a detach can remove it.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // ===== 可调参数 =====
    /** 逻辑速度（dp/s）：与字体密度无关 */
    var speedDpPerSec: Float = 30f
    /** 动画开始前的延迟（毫秒） */
    var startDelayMs: Long = 1200L
    /** 是否总是追加 "..." */
    var appendEllipsis: Boolean = true
    /** 首段文字的最大宽度系数（相对于可见宽度） */
    var minHeadWidthFactor: Float = 1f

    /** 第二个拷贝起始处额外空隙（dp）：默认 60dp */
    var gapBetweenCopiesDp: Float = 60f

    /** 是否为边缘启用 fading edge（默认 true） */
    var enableFadingEdge: Boolean = true
    /** fading edge 长度（dp）。仅在 enableFadingEdge=true 时生效 */
    var edgeFadeDp: Float = 2f
    /** 短文本是否居中显示（默认 true） */
    private var centerShortText: Boolean = true
    private var boldStyle = RocketTextView.TextBoldStyle.MEDIUM

    init {
        // 读取自定义属性（可选）
        attrs?.let { attrSet ->
            val ta = context.obtainStyledAttributes(attrSet, R.styleable.OneLoopMarqueeView)
            try {
                val textColor = ta.getColor(R.styleable.OneLoopMarqueeView_olm_textColor, Color.WHITE)
                // -1 marks the attribute as absent, so the text view keeps its own size unless a
                // positive value is given.
                val textSize = ta.getDimension(R.styleable.OneLoopMarqueeView_olm_textSize, -1f)
                // Attribute values 1, 2 and 3 map to NORMAL, MEDIUM and BOLD below; any other
                // value falls back to MEDIUM.
                val boldStyle = ta.getInt(R.styleable.OneLoopMarqueeView_olm_textBoldStyle, 2) // 默认 2 = MEDIUM
                centerShortText = ta.getBoolean(R.styleable.OneLoopMarqueeView_olm_centerShortText, true)
                
                // 将获取到的文本颜色应用到内部的 textView
                textView.setTextColor(textColor)

                if (textSize > 0) {
                    // getDimension returns pixels while this setter takes sp, so dividing by
                    // scaledDensity converts back; 36px at scaledDensity 2 becomes 18sp.
                    textView.textSize = textSize / resources.displayMetrics.scaledDensity
                }
                
                // 应用粗体样式到 RocketTextView
                val style = when (boldStyle) {
                    1 -> RocketTextView.TextBoldStyle.NORMAL
                    2 -> RocketTextView.TextBoldStyle.MEDIUM
                    3 -> RocketTextView.TextBoldStyle.BOLD
                    else -> RocketTextView.TextBoldStyle.MEDIUM
                }
                this.boldStyle = style
                textView.setBoldStyle(style)

            } finally {
                ta.recycle()
            }
        }

        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        // Reads the property values as they stand at construction; with the default 2dp at density
        // 3 the fade is 6px.
        isHorizontalFadingEdgeEnabled = enableFadingEdge
        setFadingEdgeLength((edgeFadeDp * resources.displayMetrics.density).toInt())

        // 强制单行
        textView.ellipsize = null
        textView.isSingleLine = true
        textView.maxLines = 1
        
        if (textView.textSize <= 0f) textView.textSize = 18f // 兜底，防止 0 尺寸
        if (textView.currentTextColor == Color.TRANSPARENT) textView.setTextColor(Color.WHITE) // 兜底颜色

        // Wrap-content width lets the child grow wider than this view, which gives the scroll view
        // room to scroll.
        addView(textView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL })

        isSaveEnabled = false
    }

    fun getTextView(): TextView = textView

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimator()
        removeLayoutListener()
    }

    /**
     * Both touch hooks return false, so the user cannot drag the text and the scroll moves only
     * through scrollTo calls in this class.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false
    override fun onTouchEvent(ev: MotionEvent): Boolean = false

    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            super.onRestoreInstanceState(state)
            // A null state means nothing was restored, so the scroll goes back to the start; any
            // exception from the base restore is printed and swallowed.
            if (state == null) scrollTo(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /** 按目标像素宽度估算需要多少个空格（至少补齐），外部调用已传入像素 */
    private fun spacesForWidth(targetPx: Float, paint: TextPaint): String {
        if (targetPx <= 0f) return ""
        val spaceW = paint.measureText(" ")
        // 防止 space 测不到（理论不会），兜底
        val unit = if (spaceW > 0f) spaceW else 1f
        // Count is rounded up so the spaces are at least targetPx wide: 120px with a 7px space
        // gives ceil(17.1) = 18 spaces, 126px wide.
        val count = ceil((targetPx / unit).toDouble()).toInt()
        return " ".repeat(count)
    }

    private fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }

    private fun runWhenLaidOut(block: () -> Unit) {
        // Runs at once when both widths are known; otherwise one global-layout listener waits,
        // replacing any earlier one so only the latest block runs.
        if (width > 0 && textView.width > 0) {
            block(); return
        }
        removeLayoutListener()
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (width > 0 && textView.width > 0) {
                // The listener removes itself before posting, so the block runs once, on a later
                // turn of the message queue after that layout pass.
                removeLayoutListener()
                // 双保险
                post(block)
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun removeLayoutListener() {
        layoutListener?.let {
            viewTreeObserver.removeOnGlobalLayoutListener(it)
            layoutListener = null
        }
    }

    fun setText(text: CharSequence?) {
        this.text = text ?: ""
        textView.text = this.text
        cancelAnimator()
        runWhenLaidOut { startMarquee() }
    }

    fun startMarquee(forceStart: Boolean = false) {
        // Without both widths nothing can be measured, so the call does nothing.
        if (width <= 0 || textView.width <= 0) return
        cancelAnimator()
        val visibleW = (width - paddingLeft - paddingRight).toFloat()
        val paint = textView.paint
        val src = text.toString()

        // Measured on the original text, so the fit test and scroll distance ignore the gap,
        // prefix and dots added later.
        val textWidth = paint.measureText(src)
        // 完整内容一次性可放下时，不需要任何滚动
        if (textWidth <= visibleW) {
            // 短文本：启用居中显示
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.text = text
            val lp = textView.layoutParams as LayoutParams
            // Match-parent gives the text view the full width so its own gravity can centre the
            // text.
            lp.width = LayoutParams.MATCH_PARENT
            lp.gravity = if (centerShortText) (Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL) else Gravity.CENTER_VERTICAL
            textView.layoutParams = lp
            // 同步 TextView 内部重力
            textView.gravity = if (centerShortText) (Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL) else (Gravity.START or Gravity.CENTER_VERTICAL)
            scrollTo(0, 0)
            return
        } else {
            // 长文本：保证可滚动
            textView.ellipsize = null
            val lp = textView.layoutParams as LayoutParams
            // Back to wrap-content so the text view grows to the width of the loop string.
            lp.width = LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER_VERTICAL
            textView.layoutParams = lp
            // 同步恢复 TextView 内部重力为左对齐
            textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        // The prefix limit is visibleW times minHeadWidthFactor, minus the dots and 1px: visible
        // 300px, factor 1 and 15px dots give 284px.
        val dots = if (appendEllipsis) "..." else ""
        val dotsW = if (appendEllipsis) paint.measureText(dots) else 0f

        // 首段最多占可见宽度的 minHeadWidthFactor 倍
        val maxHeadW = max(0f, visibleW * minHeadWidthFactor - dotsW - 1f)

        // 生成首段（尾部不省略）
        var head = truncateText(src, maxHeadW, paint)
        // truncateText returns empty when the limit is zero or less, for example with a factor of
        // 0; the prefix is then forced to the first character.
        if (head.isEmpty() && src.isNotEmpty()) {
            // 兜底：至少给 1 个字符，避免空串导致错位或测量为 0
            head = src.substring(0, 1)
        }

        // 采用 原文 + 左侧间隙(换算宽度) + 首段 + 末尾"..." 的布局

        // 根据 dp 计算目标像素宽度
        val density = resources.displayMetrics.density
        val targetGapW = gapBetweenCopiesDp * density

        // 左侧间隙用空格填充到约等于目标宽度（字符宽度可能不足一格，我们用最小 1 格兜底）
        val gap = spacesForWidth(targetGapW, paint)
        // Measured again because the rounded-up space count is usually a little wider than the dp
        // target.
        val gapW = paint.measureText(gap)

        // 构造最终滚动文本
        val loopText = buildString(src.length + gap.length + head.length + dots.length) {
            append(src) // 第一段原文（完整）
            append(gap) // 左侧间隙
            append(head) // 第二段首段预览（尾部不省略）
            append(dots) // 末尾 "..."
        }

        // After scrolling textWidth + gapW pixels the view stops exactly where the prefix starts,
        // so the final frame shows the beginning again followed by the dots.
        textView.text = loopText

        // 滚动总距离 = 第一段宽度 + 左侧间隙宽度（从结尾 "..." 后直接接下一轮的首段）
        val totalScroll = textWidth + gapW

        // 根据 dp 速度推算时长，并保证 duration > 0
        val durationMs = (((totalScroll / (speedDpPerSec * density)) * 1000).toLong())

        // Waits startDelayMs, moves linearly and does not repeat, so the view stays at the end
        // position.
        animator = ValueAnimator.ofInt(0, totalScroll.toInt()).apply {
            interpolator = LinearInterpolator()
            // Duration is distance over pixels per second: 600px at 30dp/s and density 2 (60px/s)
            // takes 10000 ms; a result below 1 is raised to 1.
            duration = max(1L, durationMs)
            startDelay = startDelayMs
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            start()
        }
    }

    /** 从前往后，确保不会被省略且完整，返回可容纳下的最长前缀串 */
    private fun truncateText(text: String, targetWidth: Float, paint: TextPaint): String {
        if (targetWidth <= 0f || text.isEmpty()) return ""
        // Grows end one character at a time while the prefix fits: with 10px characters and a 35px
        // limit it stops at 3. If not even one character fits, the first character is returned
        // anyway.
        var end = 0
        // 选择最长前缀，使宽度不超过 targetWidth
        while (end < text.length && paint.measureText(text, 0, end + 1) <= targetWidth) end++
        // 如果一个字符都容不下，返回首字符
        return if (end == 0) text.substring(0, 1) else text.substring(0, end)
    }
}
