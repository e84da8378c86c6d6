/*
 * A shared click handler that ignores the view it is given.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.view.View

/**
 * 不做任何处理的点击回调
 */
object EmptyViewClickListener : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
