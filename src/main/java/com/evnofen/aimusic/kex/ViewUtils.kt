/*
 * Provides View extensions that change visibility only when it differs and report whether anything
 * changed. Plain-function and short-name aliases delegate to these extensions. The touch-area
 * helper converts dp to pixels, then posts work to the parent, so the hit rectangle is read later
 * on the UI thread and enlarged on every side.
 */
package com.evnofen.aimusic.kex

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import com.evnofen.aimusic.utils.dpToPxInt

/**
 * 是否可见状态
 */
fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * 将当前View隐藏，不占空间
 * @return 是否成功，若原本就为GONE则也会返回false
 */
fun View.makeGone(): Boolean {
    if (visibility != View.GONE) {
        visibility = View.GONE
        return true
    } else {
        return false
    }
}

/**
 * 将当前View设置为不可见，但占据空间
 * @return 是否成功，若原本就为INVISIBLE则也会返回false
 */
fun View.makeInvisible(): Boolean {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
        return true
    } else {
        return false
    }
}

/**
 * 将当前View设置为可见
 * @return 是否成功，若原本就为VISIBLE则也会返回false
 */
fun View.makeVisible(): Boolean {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
        return true
    } else {
        return false
    }
}

/**
 * The same three in the plain-function form some callers use.
 */
@JvmName("makeGoneView")
fun makeGone(view: View): Boolean = view.makeGone()

/**
 * The JvmName is needed because this function and the extension of the same name would both
 * compile to a static method taking a View.
 */
@JvmName("makeVisibleView")
fun makeVisible(view: View): Boolean = view.makeVisible()

@JvmName("makeInvisibleView")
fun makeInvisible(view: View): Boolean = view.makeInvisible()

/** The short names some callers use. */
fun View.gone(): Boolean = makeGone()

fun View.visible(): Boolean = makeVisible()

/**
 * 向四周扩大当前View的可点击区域，[expandTouchWidth]以dp为单位
 */
fun View.setTouchDelegate(expandTouchWidth: Int) {
    val pxWidth: Int = expandTouchWidth.dpToPxInt()
    val parentView: View? = this.parent as? View
    // A view whose parent is missing or is not a View gets no delegate, and the call does nothing.
    if (null == parentView) return
    parentView.post { expandHitRect(this, pxWidth, parentView) }
}

fun View.expandTouchArea(expandTouchWidth: Int) = setTouchDelegate(expandTouchWidth)

private fun expandHitRect(view: View, pxWidth: Int, parentView: View) {
    val rect = Rect()
    //获取view在父布局中的点击区域
    view.getHitRect(rect)
    // For pxWidth 20, a hit rect of left 0, top 0, right 100, bottom 50 becomes left -20, top -20,
    // right 120, bottom 70.
    rect.top -= pxWidth
    rect.bottom += pxWidth
    rect.left -= pxWidth
    rect.right += pxWidth
    //将更改后的可点击区域设置给parentView
    parentView.touchDelegate = TouchDelegate(rect, view)
}
