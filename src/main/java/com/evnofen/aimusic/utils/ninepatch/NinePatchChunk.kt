/*
 * Turns a downloaded, uncompiled nine-patch bitmap into a NinePatchDrawable. markers scans one
 * border line into start/end pairs of black runs. The top row and left column give the stretch
 * divs, and the bottom row and right column give the padding. serialize packs these into the chunk
 * that NinePatchDrawable reads alongside the bitmap with its 1px border cut off.
 */
package com.evnofen.aimusic.utils.ninepatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 把网络下载的原始点九图（未经 aapt 编译，四周 1px 黑线标记）转成 NinePatchDrawable
 */
object NinePatchChunk {
    private const val NO_COLOR = 0x00000001

    /**
     * Top and left markers are the stretchable areas, bottom and right the content padding. A
     * bitmap without markers comes back as a plain BitmapDrawable.
     */
    fun create9PatchDrawable(context: Context, bitmap: Bitmap, srcName: String?): Drawable {
        val res = context.resources
        // A bitmap under 3px in either direction has no pixel inside the border, so it is shown as
        // is.
        if (bitmap.width < 3 || bitmap.height < 3) return BitmapDrawable(res, bitmap)
        val xDivs = markers(bitmap, true, 0)
        val yDivs = markers(bitmap, false, 0)
        if (xDivs.isEmpty() || yDivs.isEmpty()) return BitmapDrawable(res, bitmap)

        val content = Bitmap.createBitmap(bitmap, 1, 1, bitmap.width - 2, bitmap.height - 2)
        val padX = markers(bitmap, true, bitmap.height - 1)
        val padY = markers(bitmap, false, bitmap.width - 1)
        // Only the first start and the last end are used, so several runs on one padding line act
        // as one span. For example, content width 8 with a bottom run [1, 7] gives left 1 and
        // right 1.
        val padding = Rect(
            if (padX.isEmpty()) 0 else padX[0],
            if (padY.isEmpty()) 0 else padY[0],
            if (padX.isEmpty()) 0 else content.width - padX[padX.size - 1],
            if (padY.isEmpty()) 0 else content.height - padY[padY.size - 1]
        )
        return NinePatchDrawable(res, content, serialize(xDivs, yDivs, padding), padding, srcName)
    }

    /** Start/end pairs (end exclusive, in content coordinates) of the black runs on one border line. */
    private fun markers(bitmap: Bitmap, horizontal: Boolean, line: Int): IntArray {
        val length = if (horizontal) bitmap.width else bitmap.height
        val divs = ArrayList<Int>()
        var inRun = false
        for (i in 1 until length - 1) {
            val pixel = if (horizontal) bitmap.getPixel(i, line) else bitmap.getPixel(line, i)
            // Only exact opaque black counts as a marker, so anti-aliased or translucent edge
            // pixels are ignored.
            val black = pixel == Color.BLACK
            if (black != inRun) {
                // Subtracting 1 shifts from bitmap coordinates to content coordinates. For
                // example, width 10 with black at x 3..5 yields [2, 5].
                divs.add(i - 1)
                inRun = black
            }
        }
        // A run that reaches the last content pixel is closed at the content length, so the pairs
        // always come out even.
        if (inRun) divs.add(length - 2)
        return divs.toIntArray()
    }

    /** The chunk layout NinePatch reads (Res_png_9patch), native byte order. */
    private fun serialize(xDivs: IntArray, yDivs: IntArray, padding: Rect): ByteArray {
        // There is one colour slot per region. For example, 2 x-divs and 2 y-divs give 9 regions
        // and a buffer of 32 + 4 × 13 = 84 bytes; the 32 is four single bytes plus seven ints.
        val colors = (xDivs.size + 1) * (yDivs.size + 1)
        val buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size + yDivs.size + colors))
            .order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        // Counts are written as single bytes, and toByte keeps only the low 8 bits.
        buffer.put(xDivs.size.toByte())
        buffer.put(yDivs.size.toByte())
        buffer.put(colors.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(padding.left)
        buffer.putInt(padding.right)
        buffer.putInt(padding.top)
        buffer.putInt(padding.bottom)
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it) }
        yDivs.forEach { buffer.putInt(it) }
        repeat(colors) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }
}
