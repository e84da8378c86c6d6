/*
 * Sets a view's background from a remote nine-patch image, and falls back to a resource id when
 * the URL is null or no bitmap arrives.
 */
package com.evnofen.aimusic.utils

import android.content.Context
import android.view.View
import com.elrinix.xlib.image.wrapper.ImageLoader
import com.evnofen.aimusic.utils.ninepatch.NinePatchChunk

/**
 * 加载网络点九图作为背景，无地址或加载失败时使用默认资源
 */
fun View.load9Png(
    context: Context,
    url: String?,
    defaultRes: Int,
) {
    try {
        url?.let {
            // The background is set inside the loader's callback, so it changes only once the load
            // reports a result.
            ImageLoader.loadBitmap(context, it) { bitmap, _ ->
                if (bitmap != null) {
                    val drawable = NinePatchChunk.create9PatchDrawable(context,bitmap,null)
                    background = drawable
                }else{
                    setBackgroundResource(defaultRes)
                }
            }
        } ?: kotlin.run {
            setBackgroundResource(defaultRes)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun View.loadNinePatchBackground(context: Context, url: String?, defaultRes: Int) = load9Png(context, url, defaultRes)
