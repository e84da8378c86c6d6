/*
 * Gson-mapped rectangle holding four Double edges, read from the JSON keys left, top, right and
 * bottom.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NormalizedBounds(
    @SerializedName("left") val left: Double,
    @SerializedName("top") val top: Double,
    @SerializedName("right") val right: Double,
    @SerializedName("bottom") val bottom: Double
)
