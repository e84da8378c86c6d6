/*
 * Holds a rectangle as left, top, right and bottom edge values, which Gson maps from JSON keys of
 * the same names.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Coordinates(
    @SerializedName("left") val left: Double,
    @SerializedName("top") val top: Double,
    @SerializedName("right") val right: Double,
    @SerializedName("bottom") val bottom: Double,
)
