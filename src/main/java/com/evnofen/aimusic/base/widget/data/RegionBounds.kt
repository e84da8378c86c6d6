/*
 * Rectangle shaped like NormalizedBounds but with Int edges, which Gson reads from the same four
 * keys.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegionBounds(
    @SerializedName("left") val left: Int,
    @SerializedName("top") val top: Int,
    @SerializedName("right") val right: Int,
    @SerializedName("bottom") val bottom: Int
)
