/*
 * Draws a fretboard as tappable cells described by region data, scales them to the view, tints
 * chosen cells and reports taps. Data arrives through loadRegions or setFretboardData. Both apply
 * styling colors and build a display order: cell centers are split by y into three near-equal
 * bands, and each band is sorted by x descending. Highlight requests give display positions, which
 * regionOrder maps to region indices, while taps are reported back through positionByIndex. Once
 * setupViewModelObserver runs, the view model's chordMode decides which position list drives the
 * highlights.
 */
package com.evnofen.aimusic.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evnofen.aimusic.base.widget.data.FretRegion
import com.evnofen.aimusic.base.widget.data.FretboardRegionData
import com.evnofen.aimusic.features.peripheralSetting.BasePresetViewModel
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingViewModel
import com.evnofen.aimusic.features.peripheralSetting.PresetViewModelWrap
import com.evnofen.aimusic.setting.ChordLevelColor
import loader.FretboardDataLoader

class FretboardRegionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stays null until loadRegions or setFretboardData succeeds; measuring, drawing and touch
     * handling each fall back to default behavior while it is null.
     */
    private var regionData: FretboardRegionData? = null
    /**
     * Receives the tapped region and its display position, or the region's own index when no
     * position was recorded for it.
     */
    private var onRegionClickListener: ((FretRegion, Int) -> Unit)? = null

    // 高亮区域索引
    private val highlightedRegions = mutableSetOf<Int>()

    // 给用户看的顺序至index的映射关系
    private var regionOrder: List<Int> = emptyList() // 存index
    /**
     * Inverse of regionOrder, rebuilt with it, and read only when a tap is reported.
     */
    private var positionByIndex: MutableMap<Int, Int> = mutableMapOf() // index -> 第几个

    // 画笔
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fills cells that are not highlighted; it is transparent from init, and styling never changes
     * it because styling.defaultColor goes to backgroundPaint.
     */
    private val defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Used only for cells drawn from bounds; highlighted four-corner cells take a ChordLevelColor
     * instead.
     */
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        textSize = 24f
        textAlign = Paint.Align.CENTER
    }

    // 路径对象，用于绘制
    private val path = Path()

    // 缩放
    private var scaleX = 1f
    /**
     * Ratio of view pixels to source-image pixels on each axis; it scales the detected points and
     * the corner radius, while regions are scaled by width and height directly.
     */
    private var scaleY = 1f
    /**
     * Chosen once when the view is built; replace it before setupViewModelObserver, because the
     * observers bind to whatever instance is set at that moment.
     */
    var viewModel: BasePresetViewModel? = PresetViewModelWrap.select()

    // 是否显示调试信息
    var showDebugInfo = false
        set(value) {
            // Invalidating makes the index labels and detected points appear or disappear on the
            // next frame.
            field = value
            invalidate()
        }

    init {
        // 设置默认颜色
        backgroundPaint.color = Color.TRANSPARENT
        // Transparent placeholders until region styling is applied.
        defaultPaint.color = Color.TRANSPARENT
        highlightPaint.color =
            Color.parseColor("#8004E2E2")
        borderPaint.color = Color.TRANSPARENT
        borderPaint.strokeWidth = 2f
    }

    fun loadRegions(fileName: String) {
        // The loader may return null, and then no styling or order is applied; the view still
        // relayouts and redraws, and with no data it measures and draws as a plain View.
        regionData = FretboardDataLoader.load(context, fileName)
        regionData?.let { data ->
            val styling = data.styling

            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
            // styling values must be valid color strings.
            backgroundPaint.color = Color.parseColor(styling.defaultColor)
            highlightPaint.color = Color.parseColor(styling.highlightColor)
            borderPaint.color = Color.parseColor(styling.borderColor)
            borderPaint.strokeWidth = styling.borderWidth
            // Rebuilt for every new data set, because highlight positions and reported tap
            // positions both depend on it.
            buildRegionOrder(data)
        }
        // A relayout is needed because onMeasure sizes the view from the image's aspect ratio and
        // dimensions.
        requestLayout()
        invalidate()
    }

    /**
     * Assigns display positions, for example 21 regions give base 7 and remainder 0, so there are
     * three bands of 7. Bands go top to bottom by center y, and each band runs right to left.
     * Position 0 is therefore the rightmost cell of the top band.
     */
    private fun buildRegionOrder(data: FretboardRegionData) {
        val regions = data.fretboard.regions
        if (regions.isEmpty()) {
            regionOrder = emptyList()
            return
        }

        // 1) 计算每个格子中心点
        val entries = regions.map { r ->
            val (cx, cy) = r.normalizedCorners?.let { c ->
                val cxv = (c.topLeft.x + c.topRight.x + c.bottomLeft.x + c.bottomRight.x) / 4.0
                // A four-corner cell uses the average of its corners as its center; a cell without
                // corners uses the midpoint of its bounds.
                val cyv = (c.topLeft.y + c.topRight.y + c.bottomLeft.y + c.bottomRight.y) / 4.0
                cxv to cyv
            } ?: r.normalizedBounds.let { b ->
                val cxv = (b.left + b.right) / 2.0
                val cyv = (b.top + b.bottom) / 2.0
                cxv to cyv
            }
            Triple(r.index, cx, cy)
        }

        val total = entries.size
        val base = total / 3
        // The first remainder bands get one extra cell each. For example, 8 regions give bands of
        // 3, 3 and 2.
        val remainder = total % 3

        // Ascending y puts the topmost cells first; sortedWith is stable, so cells with equal y
        // keep their input order.
        val sortedByY = entries.sortedWith(compareBy { it.third })
        val groups = mutableListOf<List<Triple<Int, Double, Double>>>()
        var start = 0
        for (i in 0 until 3) {
            val size = base + if (i < remainder) 1 else 0
            // With fewer than three regions some bands are empty. For example, 2 regions give
            // sizes 1, 1 and 0, and the start < end check skips the empty band.
            val end = (start + size).coerceAtMost(sortedByY.size)
            if (start < end) {
                groups += sortedByY.subList(start, end)
            }
            start = end
        }

        // Comparing b to a sorts each band by center x in descending order.
        val ordered = groups.flatMap { group ->
            group.sortedWith(Comparator { a, b -> b.second.compareTo(a.second) })
        }

        // 落地为 index 顺序
        regionOrder = ordered.map { it.first }

        // Cleared before refilling so that indices from earlier data do not linger.
        positionByIndex.clear()

        regionOrder.forEachIndexed { pos, regionIndex ->
            positionByIndex[regionIndex] = pos
        }
    }

    /**
     * 获取总区域数量
     */
    fun getRegionCount(): Int = regionData?.fretboard?.totalRegions ?: 0

    /**
     * 检测到的点
     */
    private fun drawDetectedPoints(canvas: Canvas, data: FretboardRegionData) {
        // A new paint on each call; the detected points are in source-image pixels, which is why
        // they are multiplied by scaleX and scaleY.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GREEN
            style = Paint.Style.FILL
        }

        data.detectedPoints.points.forEach { point ->
            canvas.drawCircle(point.x * scaleX, point.y * scaleY, 5f, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without data the view measures like a plain View.
        val data = regionData ?: run {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // 获取测量规格
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // 获取图片的宽高比
        val aspectRatio = data.imageInfo.aspectRatio

        // 计算最终尺寸
        val finalWidth: Int
        val finalHeight: Int

        when {
            widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY -> {
                // 父视图给出了精确尺寸，使用父视图的尺寸
                finalWidth = widthSize
                finalHeight = heightSize
            }

            widthMode == MeasureSpec.EXACTLY -> {
                // 宽度固定，根据宽高比计算高度
                finalWidth = widthSize
                // For example, an exact width of 1080 with aspectRatio 2.0 gives a height of 540.
                finalHeight = (widthSize / aspectRatio).toInt()
            }

            heightMode == MeasureSpec.EXACTLY -> {
                // 高度固定，根据宽高比计算宽度
                finalHeight = heightSize
                // For example, an exact height of 500 with aspectRatio 2.0 gives a width of 1000.
                finalWidth = (heightSize * aspectRatio).toInt()
            }

            else -> {
                // 都是 AT_MOST 或 UNSPECIFIED，使用图片的原始尺寸（不超过父视图给出的上限）
                finalWidth = View.resolveSize(data.imageInfo.width, widthMeasureSpec)
                // resolveSize returns the image size when unspecified and caps it at the given
                // size under AT_MOST; each axis is capped on its own, so the aspect ratio holds
                // only if neither axis is capped.
                finalHeight = View.resolveSize(data.imageInfo.height, heightMeasureSpec)
            }
        }

        setMeasuredDimension(finalWidth, finalHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        regionData?.let { data ->
            scaleX = w.toFloat() / data.imageInfo.width
            scaleY = h.toFloat() / data.imageInfo.height
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val data = regionData ?: return

        scaleX = width.toFloat() / data.imageInfo.width
        scaleY = height.toFloat() / data.imageInfo.height

        // 绘制背景
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)

        // 绘制所有区域
        val regions = data.fretboard.regions

        // Cells are drawn in display order, so later cells paint over earlier ones where they
        // overlap; find scans the list once for each index.
        if (regionOrder.isNotEmpty()) {
            // regionOrder 里存着 "按展示顺序排列的 regionIndex"
            regionOrder.forEach { regionIndex ->
                regions.find { it.index == regionIndex }?.let { region ->
                    drawRegion(canvas, region)
                }
            }
        } else {
            regions.forEach { drawRegion(canvas, it) }
        }

        // 绘制调试信息
        if (showDebugInfo) {
            drawDetectedPoints(canvas, data)
        }
    }

    /**
     * 绘制单个区域
     */
    private fun drawRegion(canvas: Canvas, region: FretRegion) {
        // The radius is in image pixels and is scaled per axis below; 8 is used only when no data
        // is present.
        val cornerRadius = regionData?.styling?.cornerRadius ?: 8f

        // 检查是否有倾斜格子数据
        val corners = region.normalizedCorners

        // Corner coordinates are normalized to 0..1 and multiplied by the view's size, so cells
        // stretch with the view.
        if (corners != null) {
            // 使用四点坐标绘制倾斜的矩形 - 绘制外边界
            // 左上 (x1,y1) -> 左下顺时针
            val x1 = (corners.topLeft.x * width).toFloat()
            val y1 = (corners.topLeft.y * height).toFloat()
            val x2 = (corners.topRight.x * width).toFloat()
            val y2 = (corners.topRight.y * height).toFloat()
            val x3 = (corners.bottomLeft.x * width).toFloat()
            val y3 = (corners.bottomLeft.y * height).toFloat()
            val x4 = (corners.bottomRight.x * width).toFloat()
            val y4 = (corners.bottomRight.y * height).toFloat()

            // 绘制外边界四边形
            path.reset()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            // The path runs top-left, top-right, bottom-right, bottom-left; visiting the corners
            // in that order keeps the outline from crossing itself.
            path.lineTo(x4, y4)
            path.lineTo(x3, y3)
            path.close()

            val paint = if (highlightedRegions.contains(region.index)) {
                // The color is picked by display position modulo 7, shifted by one. For example,
                // position 9 gives 9 % 7 = 2, which selects entry 3. When the order is empty,
                // indexOf returns -1, and -1 % 7 + 1 = 0 selects entry 0.
                val index = regionOrder.indexOf(region.index) % 7
                // A new paint is allocated for each highlighted four-corner cell on every frame.
                Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ChordLevelColor.entries.get(index + 1).color }
            } else {
                defaultPaint
            }

            // The fill is drawn first and the border after it, so the stroke stays visible on top.
            canvas.drawPath(path, paint)

            // 绘制边框

            canvas.drawPath(path, borderPaint)

            // 调试信息
            if (showDebugInfo) {
                // The label sits at the average of the corners in screen coordinates.
                val centerX = (x1 + x2 + x3 + x4) / 4
                val centerY = (y1 + y2 + y3 + y4) / 4
                canvas.drawText(region.index.toString(), centerX, centerY, textPaint)
            }

        } else {
            val bounds = region.normalizedBounds
            val left = (bounds.left * width).toFloat()
            val top = (bounds.top * height).toFloat()
            val right = (bounds.right * width).toFloat()
            val bottom = (bounds.bottom * height).toFloat()

            // 绘制圆角矩形
            path.reset()
            // The corner radius follows the image scale, so rounding keeps its proportion when the
            // view is resized.
            path.addRoundRect(
                RectF(left, top, right, bottom), cornerRadius * scaleX,
                cornerRadius * scaleY, Path.Direction.CW
            )

            // 填充
            val fillPaint = if (highlightedRegions.contains(region.index)) {
                highlightPaint
            } else {
                defaultPaint
            }
            canvas.drawPath(path, fillPaint)

            // 绘制边框
            canvas.drawPath(path, borderPaint)

            // 调试信息
            if (showDebugInfo) {
                canvas.drawText(region.index.toString(), (left + right) / 2, (top + bottom) / 2, textPaint)
            }
        }
    }

    /**
     * Only ACTION_DOWN is tested; a hit returns true, which claims the gesture, and a miss falls
     * through to View's default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            val y = event.y

            // 只遍历展示用的 regions 列表
            val itemsToCheck =
                if (regionOrder.isNotEmpty()) regionOrder.mapNotNull { idx -> regionData?.fretboard?.regions?.find { it.index == idx } }
                else regionData?.fretboard?.regions ?: emptyList()

            // Cells are checked in display order and the first hit wins, so where cells overlap
            // the earlier display position takes the tap.
            itemsToCheck.forEach { region ->
                val corners = region.normalizedCorners
                if (corners != null) {
                    // 使用四边形包含判断
                    val path = Path()
                    val x1 = (corners.topLeft.x * width).toFloat()
                    val y1 = (corners.topLeft.y * height).toFloat()
                    val x2 = (corners.topRight.x * width).toFloat()
                    val y2 = (corners.topRight.y * height).toFloat()
                    val x3 = (corners.bottomLeft.x * width).toFloat()
                    val y3 = (corners.bottomLeft.y * height).toFloat()
                    val x4 = (corners.bottomRight.x * width).toFloat()
                    val y4 = (corners.bottomRight.y * height).toFloat()
                    path.moveTo(x1, y1)
                    path.lineTo(x2, y2)
                    path.lineTo(x4, y4)
                    path.lineTo(x3, y3)
                    path.close()
                    val r = Region()
                    val bounds = RectF()
                    path.computeBounds(bounds, true)
                    // Region.setPath needs a clip region, and the path's own bounds truncated to
                    // integers cover the whole quadrilateral.
                    r.setPath(
                        path,
                        Region(
                            bounds.left.toInt(),
                            bounds.top.toInt(),
                            bounds.right.toInt(),
                            bounds.bottom.toInt()
                        )
                    )
                    // The touch point is truncated to whole pixels before the containment test.
                    if (r.contains(x.toInt(), y.toInt())) {
                        val displayPos = positionByIndex[region.index] ?: region.index
                        onRegionClickListener?.invoke(region, displayPos)
                        return true
                    }
                } else {
                    // 使用矩形包含判断
                    val bounds = region.normalizedBounds
                    val left = bounds.left * width
                    val top = bounds.top * height
                    val right = bounds.right * width
                    val bottom = bounds.bottom * height
                    // Edges are inclusive, so a point on an edge shared by two cells goes to
                    // whichever is checked first.
                    if (x >= left && x <= right && y >= top && y <= bottom) {
                        val displayPos = positionByIndex[region.index] ?: region.index
                        onRegionClickListener?.invoke(region, displayPos)
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置区域点击监听器
     */
    fun setOnRegionClickListener(listener: (FretRegion, Int) -> Unit) {
        onRegionClickListener = listener
    }

    /**
     * 设置高亮区域
     */
    fun setHighlightedRegions(regionIndices: Set<Int>) {
        // Each call replaces the previous highlight set rather than adding to it.
        highlightedRegions.clear()
        if (regionOrder.isNotEmpty()) {
            // The incoming values are display positions, and positions outside regionOrder are
            // dropped. For example, with 21 regions position 25 is ignored.
            regionIndices.forEach { pos ->
                val storageIndex = regionOrder.getOrNull(pos)
                if (storageIndex != null) {
                    highlightedRegions.add(storageIndex)
                }
            }
        } else {
            // 未计算展示顺序时直接使用索引
            highlightedRegions.addAll(regionIndices)
        }
        invalidate()
    }

    /**
     * 设置区域数据
     */
    fun setFretboardData(data: FretboardRegionData) {
        regionData = data

        // 应用样式
        val styling = data.styling
        // Same styling steps as loadRegions, but applied to data that is already loaded.
        backgroundPaint.color = Color.parseColor(styling.defaultColor)
        highlightPaint.color = Color.parseColor(styling.highlightColor)
        borderPaint.color = Color.parseColor(styling.borderColor)
        borderPaint.strokeWidth = styling.borderWidth

        // 根据几何信息计算自定义顺序
        buildRegionOrder(data)

        requestLayout()
        invalidate()
    }

    /**
     * Each position is expanded to itself and the entries ±7 and ±14, then filtered to the fixed
     * range 0..20. For example, 3 becomes {3, 10, 17}. The set removes duplicates before the
     * positions are mapped through regionOrder.
     */
    private fun setHighlightedRegions7Key(storagePositions: List<Int>) {
        val candidates = mutableListOf<Int>()
        storagePositions.forEach { originIndex ->
            val arr = listOf(
                originIndex + 7,
                originIndex - 7,
                originIndex + 14,
                originIndex - 14,
                originIndex
            )
            candidates.addAll(arr)
        }

        // 去掉越界的（<0 或>=21）
        val validStorage = candidates.filter { it in 0..20 }
        setHighlightedRegions(validStorage.toSet())
    }

    /**
     * 设置 ViewModel 观察
     */
    fun setupViewModelObserver(lifecycleOwner: LifecycleOwner) {
        // The three observers are independent. Each list updates highlights only when chordMode's
        // current value matches its mode, and a mode change replays the stored list for the new
        // mode.
        viewModel?.positions21?.observe(lifecycleOwner) { list ->
            updateKeyHighlights(this, list)
        }
        viewModel?.positions7?.observe(lifecycleOwner) { positions ->
            updateHighlightsFromPositions(this, positions)
        }
        viewModel?.chordMode?.observe(lifecycleOwner) { onModeChanged(this, it) }
    }

    /**
     * 更新按键高亮
     */
    private fun updateKeyHighlights(view: FretboardRegionView, keys: List<Int>) {
        // Comparing with true means a null mode leaves the highlights unchanged.
        if (view.viewModel?.chordMode?.value == true) {
            view.setHighlightedRegions7Key(keys)
        }
    }

    /**
     * 显示位置高亮
     */
    private fun updateHighlightsFromPositions(view: FretboardRegionView, positions: List<Int>) {
        if (view.viewModel?.chordMode?.value == false) {
            // Each value is converted with toStorageIndex before it is used as a display position
            // in setHighlightedRegions.
            val storagePositions = positions.map { PeripheralSettingViewModel.toStorageIndex(it) }
            view.setHighlightedRegions(storagePositions.toSet())
        }
    }

    private fun onModeChanged(view: FretboardRegionView, isSevenKeyMode: Boolean) {
        if (isSevenKeyMode) {
            // A true mode means the 21-position list is the one that drives highlighting.
            view.viewModel?.positions21?.value?.let { view.setHighlightedRegions7Key(it) }
        } else {
            view.viewModel?.positions7?.value?.let { pos ->
                val storagePositions = pos.map { PeripheralSettingViewModel.toStorageIndex(it) }
                view.setHighlightedRegions(storagePositions.toSet())
            }
        }
    }
}
