/*
 * Holds the four corner points of a region, which Gson maps from snake_case keys such as top_left.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Corners(
    @SerializedName("top_left") val topLeft: Point,
    @SerializedName("top_right") val topRight: Point,
    @SerializedName("bottom_left") val bottomLeft: Point,
    @SerializedName("bottom_right") val bottomRight: Point,
)
