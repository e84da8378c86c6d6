/*
 * Hands image URLs to ImageLoader's request builders. The sized variant converts its sizes first,
 * so callers always pass dp.
 */
package com.elrinix.xlib.image.wrapper

import com.evnofen.aimusic.utils.dpToPxInt
import app.image2.ImageRequestBuilder

object ImageLoader2 {

    /**
     * A null url is passed through as is, and ImageLoader decides how to handle it.
     */
    fun loadImage(url: String?): ImageRequestBuilder {
        return com.elrinix.xlib.image.wrapper.ImageLoader.getRequestBuilder(url)
    }

    // 宽高以dp传入，转换为px后加载
    fun loadImageSized(url: String?, width: Int, height: Int): ImageRequestBuilder {
        return com.elrinix.xlib.image.wrapper.ImageLoader.getSizedRequestBuilder(
            url,
            width.dpToPxInt(),
            height.dpToPxInt()
        )
    }
}
