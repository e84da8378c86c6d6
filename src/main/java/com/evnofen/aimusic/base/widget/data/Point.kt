package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A pixel point of the fretboard image, the raw counterpart of NormalizedPoint.
 */
@Keep
data class Point(
    @SerializedName("x") val x: Int,
    @SerializedName("y") val y: Int
)
