/*
 * Draws seven rounded lanes with tint and trigger zones, then the callback's falling notes clipped
 * to their lane, then fading lane effects, a pulsing hint lane and rings on held lanes. Each frame
 * reads notes, offset, effects, hint lane and active lanes from the callback. Touch input maps a
 * pointer's x to a lane, remembers that lane by pointer id, and reports the tap and the press or
 * release back to the callback. Clip paths are rebuilt on resize and at the start of every draw.
 * Redraws are mostly requested with postInvalidateOnAnimation while effects, a valid hint lane or
 * held lanes are present.
 */
package com.evnofen.aimusic.debug.aires

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.toColorInt
import com.evnofen.aimusic.R
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.dpToPx
import com.evnofen.aimusic.utils.dpToPxFloat
import kotlin.math.sin

/**
 * 音乐游戏视图，展示游戏区域并处理绘制与交互。
 */
@SuppressLint("ViewConstructor")
class GameView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    private val gameCallback: GameCallback
) : View(context, attrs, defStyleAttr) {

    // XML 可配置：长按光圈
    var longPressStrokeWidth: Float = 2.5f.dpToPx()
        set(value) { field = value; invalidate() }
    /**
     * Setters on these public properties call invalidate, so changes show on the next frame.
     */
    var longPressCircleRadius: Float = 4.dpToPxFloat()
        set(value) { field = value; invalidate() }

    // 轨道底部背景颜色
    var laneBottomBackgroundColor: Int = 0xFF000000.toInt()
        set(value) { field = value; invalidate() }

    // 轨道圆角半径（像素）
    var laneCornerRadius: Float = 8.dpToPxFloat()
        set(value) {
            // The lane clip paths carry the corner radius, so they are rebuilt before the redraw.
            if (field != value) { field = value; updateLanePaths(width.toFloat(), height.toFloat()); invalidate() }
        }

    // 音符圆角半径（像素）
    var noteCornerRadius: Float = 8.dpToPxFloat()
        set(value) { if (field != value) { field = value; invalidate() } }

    // 轨道间距（像素）
    var laneSpacing: Float = 6.dpToPxFloat()
        set(value) { if (field != value) { field = value; updateLanePaths(width.toFloat(), height.toFloat()); invalidate() } }

    /**
     * 0.30 × 255 = 76.5, which truncates to alpha 76 for the lane tint.
     */
    private val laneBackgroundAlpha = (0.30f * 255).toInt()
    /**
     * 0.20 × 255 = 51, the alpha of the trigger-zone fill.
     */
    private val triggerZoneAlpha = (0.20f * 255).toInt()

    // 复用的 Paint，避免每帧创建
    private val basePaint = Paint().apply { isAntiAlias = true }
    private val laneTintPaint = Paint().apply { isAntiAlias = true }
    private val laneBottomPaint = Paint().apply { isAntiAlias = true; style = Paint.Style.FILL }
    // 提示 lane 高亮复用
    private val lanePressPaint = Paint().apply { isAntiAlias = true; style = Paint.Style.FILL }
    private val notePaint = Paint().apply { isAntiAlias = true; style = Paint.Style.FILL }
    /**
     * Centre alignment lets drawText take the note's centre x directly.
     */
    private val labelPaint = Paint().apply { isAntiAlias = true; color = 0xFFFFFFFF.toInt(); textAlign = Paint.Align.CENTER }

    // 是否显示音符文字（和弦与时长）
    var showNoteLabels: Boolean = FeatureFlags.switchO
        set(value) { if (field != value) { field = value; invalidate() } }

    // 预创建轨道路径与裁剪区域，减少分配
    private val lanePaths: Array<Path> = Array(7) { Path() }
    /**
     * Scratch rectangle reused by updateLanePaths for each lane's bounds.
     */
    private val laneRect = RectF()

    // 多指跟踪与下次刷新时机
    private val pointerLanes = mutableMapOf<Int, Int>()
    /**
     * While effects are drawn this is pushed 120 ms past the current time, and the hint pulse
     * stays hidden until it passes.
     */
    private var nextRedrawMs: Long = 0L

    // 动态计算属性
    val laneWidth: Float
        get() = (width - laneSpacing * 8) / 7f
    val noteSize: Float
        get() = laneWidth * 3f / 4f
    val triggerZoneHeight: Float
        get() = laneWidth * 3f / 4f

    /**
     * XML values apply only when attrs is non-null. The TypedArray is recycled in finally even if
     * a lookup throws.
     */
    init {
        // 解析 XML 属性（可选）
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.GameView)
            try {
                longPressStrokeWidth = a.getDimension(R.styleable.GameView_longPressStrokeWidth, 2.dpToPxFloat())
                longPressCircleRadius = a.getDimension(R.styleable.GameView_longPressCircleRadius, 4.dpToPxFloat())
                laneBottomBackgroundColor = a.getColor(R.styleable.GameView_laneBottomBackgroundColor, 0xFF000000.toInt())
            } finally {
                a.recycle()
            }
        }
    }

    /**
     * Returns early before the view is measured, leaving the paths empty, so notes draw unclipped
     * until then. With w 1080 and spacing 18, the content width is 972 and lw ≈ 138.86, so lane 1
     * starts at ≈ 156.86.
     */
    private fun updateLanePaths(w: Float, h: Float) {
        if (w <= 0f || h <= 0f) return
        val contentWidth = w - laneSpacing * 6
        val lw = contentWidth / 7f
        for (i in 0 until 7) {
            val left = i * (lw + laneSpacing)
            laneRect.set(left, 0f, left + lw, h)
            lanePaths[i].reset()
            lanePaths[i].addRoundRect(laneRect, laneCornerRadius, laneCornerRadius, Path.Direction.CW)
        }
    }

    /**
     * Layers are painted in order, so later ones cover earlier ones: base, tint, trigger zones,
     * notes, effects, hint, rings.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val height = height.toFloat()
        // Fixed fade length for lane effects, also passed to the callback below.
        val effectDuration = 500L

        // Rebuilt every frame so spacing or radius changes take effect without a resize.
        updateLanePaths(width.toFloat(), height)

        // 计算轨道宽度（考虑轨道间距）
        val contentWidth = width - (laneSpacing * 6)
        val laneWidth = contentWidth / 7

        // 轨道底色
        laneBottomPaint.color = laneBottomBackgroundColor
        // Opaque base under each lane; the tint below is semi-transparent over it.
        for (i in 0 until 7) {
            val left = i * (laneWidth + laneSpacing)
            val right = left + laneWidth
            canvas.drawRoundRect(left, 0f, right, height, laneCornerRadius, laneCornerRadius, laneBottomPaint)
        }

        // 轨道底色（圆角矩形）
        for (i in 0 until 7) {
            val left = i * (laneWidth + laneSpacing)
            val right = left + laneWidth
            // brightColors must hold at least seven parsable color strings; toColorInt throws
            // on an unparsable one.
            laneTintPaint.color = ChordTheory.brightColors[i].toColorInt()
            laneTintPaint.alpha = laneBackgroundAlpha
            canvas.drawRoundRect(left, 0f, right, height, laneCornerRadius, laneCornerRadius, laneTintPaint)
        }

        // 触发区域（圆角矩形）
        val triggerTop = height - triggerZoneHeight
        for (i in 0 until 7) {
            val left = i * (laneWidth + laneSpacing)
            val halfLane = laneWidth / 2f
            val centerX = left + halfLane
            // A new Paint is created for each lane on every frame.
            val p = Paint().apply {
                isAntiAlias = true
                color = ChordTheory.brightColors[i].toColorInt()
                alpha = triggerZoneAlpha
                style = Paint.Style.FILL
            }
            canvas.drawRoundRect(centerX - halfLane, triggerTop, centerX + halfLane, height, noteCornerRadius, noteCornerRadius, p)
        }

        // 预计算为了获取哪些音符在触发区域内
        val timelineNotes = gameCallback.fallingNotes
        val timelineOffset = gameCallback.timelineOffset
        val triggeredNotes = mutableListOf<FallingNote>()
        // A note is collected when it is neither at the bottom nor triggered, and its Y lies
        // within the trigger zone. That Y is clamped so the note's top sits no lower than height −
        // noteSize.
        timelineNotes.forEach { note ->
            if (!note.reachedBottom && !note.triggered) {
                val noteY = note.timelineY + timelineOffset
                val adjustedY = minOf(noteY, height - noteSize)
                if (adjustedY in triggerTop..height) {
                    triggeredNotes.add(note)
                }
            }
        }

        // 音符（按轨道裁剪）
        timelineNotes.forEach { note ->
            if (note.reachedBottom || note.triggered) return@forEach
            val originalY = note.timelineY + timelineOffset
            // Missed notes are held with their top at height − noteSize, resting on the bottom
            // edge. Other notes keep moving with the offset.
            val y = if (note.isMissed) minOf(originalY, height - noteSize) else originalY
            // Skips notes lying more than one note size above or below the view.
            if (y < -noteSize || y > height + noteSize) return@forEach

            val lane = note.lane
            // Lane spacing matches the six-gap layout used for the lane backgrounds; each note
            // spans the full lane width and is noteSize tall.
            val left = lane * (laneWidth + laneSpacing)
            val halfLane = laneWidth / 2f
            val centerX = left + halfLane
            val noteLeft = centerX - halfLane
            val noteTop = y
            val noteRight = centerX + halfLane
            val noteBottom = y + noteSize

            // 复用 Paint，设置本条音符颜色
            notePaint.color = note.color
            // getOrNull returns null for a lane outside 0..6, and such a note is drawn unclipped.
            val lanePath = lanePaths.getOrNull(lane)
            // An empty path, as before the first sizing, would clip everything away, so the note
            // is drawn unclipped instead.
            if (lanePath != null && !lanePath.isEmpty) {
                // Saving and restoring confines the lane clip to this one note.
                val saved = canvas.save()
                clipCanvas(canvas, lanePath)
                canvas.drawRoundRect(noteLeft, noteTop, noteRight, noteBottom, noteCornerRadius, noteCornerRadius, notePaint)
                canvas.restoreToCount(saved)
            } else {
                canvas.drawRoundRect(noteLeft, noteTop, noteRight, noteBottom, noteCornerRadius, noteCornerRadius, notePaint)
            }

            // 可选的文字
            if (showNoteLabels) {
                // 动态字体：按音符尺寸比例缩放并设置下限
                val chordSize = (noteSize * 0.22f).coerceAtLeast(6.dpToPxFloat())
                labelPaint.textSize = chordSize
                labelPaint.setShadowLayer(2.dpToPxFloat(), 0f, 1.dpToPxFloat(), Color.BLACK)
                val chord = note.chordData.chord
                val timeStr = "${note.chordData.start}-${note.chordData.end}"
                // 文字基线位置
                val chordBaseline = noteTop + noteSize * 0.48f
                val timeBaseline = noteTop + noteSize * 0.78f
                canvas.drawText(chord, centerX, chordBaseline, labelPaint)
                // 时间显示
                labelPaint.textSize = chordSize * 0.9f
                canvas.drawText(timeStr, centerX, timeBaseline, labelPaint)
            }
        }

        // 音轨特效
        val currentEffects = gameCallback.laneEffects
        if (currentEffects.isNotEmpty()) {
            // Effect age is measured against wall-clock time, matching LaneEffect.startMs.
            val now = System.currentTimeMillis()
            // 动画期间以较快间隔刷新，但使用 onAnimation
            nextRedrawMs = maxOf(nextRedrawMs, now + 120)
            currentEffects.forEach { e ->
                val lane = e.lane
                // Effects whose lane is outside 0..6 are skipped.
                if (lane in 0 until 7) {
                    val left = lane * (laneWidth + laneSpacing)
                    val right = left + laneWidth
                    val baseColor = ChordTheory.brightColors[lane].toColorInt()
                    val elapsed = now - e.startMs
                    // The fade is linear. An effect 250 ms old gives t = 0.5 and a bottom alpha of
                    // 127; from 500 ms on it is fully transparent.
                    val t = (elapsed / effectDuration.toFloat()).coerceIn(0f, 1f)
                    val alphaF = 1f - t
                    val centerColor = Color.argb(
                        (255 * alphaF.coerceIn(0f, 1f)).toInt(),
                        Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)
                    )
                    val edgeColor = Color.argb(0, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))

                    // 自上而下渐显的轨道渐变
                    val shader = LinearGradient(
                        0f, 0f, 0f, height,
                        intArrayOf(edgeColor, centerColor),
                        floatArrayOf(0f, 1f),
                        Shader.TileMode.CLAMP
                    )
                    val p = Paint().apply { isAntiAlias = true; style = Paint.Style.FILL; this.shader = shader }
                    canvas.drawRoundRect(left, 0f, right, height, noteCornerRadius, noteCornerRadius, p)
                }
            }
            // The callback receives the 500 ms span on every frame that has effects.
            gameCallback.setEffectDuration(effectDuration)
            // Keeps frames coming while effects are present.
            postInvalidateOnAnimation()
        }
        val currentTime = System.currentTimeMillis()
        // The hint shows only when there are no effects and the 120 ms hold has passed.
        if(currentEffects.isEmpty() && currentTime >= nextRedrawMs){
            val hintLane = gameCallback.hintLane
            if (hintLane in 0 until 7){
                val left = hintLane * (laneWidth + laneSpacing)
                val baseColor = ChordTheory.brightColors[hintLane].toColorInt()
                // 呼吸闪烁
                val t = (System.currentTimeMillis() % 1000) / 1000.0f
                val pulseAlpha = (128 + 64f * sin(t * Math.PI * 2).toFloat()).toInt().coerceIn(0, 255)
                val fillColor = Color.argb(pulseAlpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
                lanePressPaint.color = fillColor
                canvas.drawRoundRect(left, 0f, left + laneWidth, height, noteCornerRadius, noteCornerRadius, lanePressPaint)
                postInvalidateOnAnimation()
            }
        }else if(currentEffects.isEmpty()){
           postInvalidateOnAnimation()
        }

        // 长按指示：圆圈（提高可见性）
        val currentActive = gameCallback?.activeLanes ?: emptySet()
        if (currentActive.isNotEmpty()) {
            // Built once per frame, and only when at least one lane is held.
            val ringPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                color = 0xFFFFFFFF.toInt()
                strokeWidth = longPressStrokeWidth
            }
            currentActive.forEach { lane ->
                if (lane in 0 until 7) {
                    val left = lane * (laneWidth + laneSpacing)
                    val centerX = left + laneWidth / 2f
                    // The ring is centred vertically in the trigger zone.
                    val centerY = triggerTop + triggerZoneHeight / 2f
                    canvas.drawCircle(centerX, centerY, longPressCircleRadius, ringPaint)
                }
            }
            // Held lanes keep frames coming until they are released.
            postInvalidateOnAnimation()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips zero sizes, matching the guard inside updateLanePaths.
        if (w > 0 && h > 0) {
            updateLanePaths(w.toFloat(), h.toFloat())
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Hit testing uses the same six-gap lane width as the drawn lanes.
        val contentWidth = width - (laneSpacing * 6)
        val laneWidth = contentWidth / 7
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val idx = event.actionIndex
                val x = event.getX(idx)
                val y = event.getY(idx)
                val h = height
                // Only a down whose x falls inside a lane registers. Touches in the gaps between
                // lanes get −1 and are ignored.
                if (y <= h) {
                    val lane = laneIndexAt(laneWidth, this, x)
                    if (lane in 0 until 7) {
                        val pid = event.getPointerId(idx)
                        pointerLanes[pid] = lane
                        // onLaneTap is called before the lane is marked active.
                        gameCallback.onLaneTap(lane)
                        gameCallback.setLaneActive(lane, true)
                    }
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                val idx = event.actionIndex
                val pid = event.getPointerId(idx)
                // This is null when the pointer's down landed outside every lane, so nothing is
                // released.
                val lane = pointerLanes.remove(pid)
                if (lane != null && lane in 0 until 7) {
                    gameCallback.setLaneActive(lane, false)
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                // The lanes are copied first because the map is cleared before they are released.
                val lanes = pointerLanes.values.toList()
                pointerLanes.clear()
                lanes.forEach { lane -> if (lane in 0 until 7) gameCallback.setLaneActive(lane, false) }
                invalidate()
                return true
            }
        }
        // Other actions, such as moves, also redraw and are consumed. Returning true keeps the
        // view receiving the rest of the gesture.
        invalidate()
        return true
    }

    companion object {
        /**
         * Both edges are inclusive, and the first lane that matches wins. With laneWidth ≈ 138.86
         * and spacing 18, x = 150 falls in the gap after lane 0 and yields −1.
         */
        private fun laneIndexAt(laneWidth: Float, view: GameView, x: Float): Int {
            for (i in 0 until 7) {
                val left = i * (laneWidth + view.laneSpacing)
                if (x >= left && x <= left + laneWidth) return i
            }
            return -1
        }
    }
}
