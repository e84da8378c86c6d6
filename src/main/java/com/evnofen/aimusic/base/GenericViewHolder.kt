/*
 * Wraps any View in a RecyclerView holder whose debug string also names the wrapped view's class.
 */
package com.evnofen.aimusic.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 泛型ViewHolder
 * 
 * @param T View类型
 */
class GenericViewHolder<T : View>(view: T) : RecyclerView.ViewHolder(view) {

    override fun toString(): String {
        return super.toString() + " " + itemView.javaClass.simpleName
    }
}
