/*
 * Holds image width and height, plus an aspect ratio read from JSON rather than computed from
 * them.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImageInfo(
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("aspect_ratio")
    val aspectRatio: Double
)
