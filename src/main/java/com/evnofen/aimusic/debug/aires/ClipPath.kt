/*
 * Intersects the canvas's current clip with a path; GameView calls it between save and
 * restoreToCount.
 */
package com.evnofen.aimusic.debug.aires

import android.graphics.Canvas
import android.graphics.Path

// 统一的裁剪实现
private fun applyClip(canvas: Canvas, path: Path) {
    canvas.clipPath(path)
}

// 外部调用统一入口
fun clipCanvas(canvas: Canvas, path: Path) {
    applyClip(canvas, path)
}
