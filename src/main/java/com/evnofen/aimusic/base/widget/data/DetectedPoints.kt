/*
 * Wraps a list of detected points; count is read from JSON separately, not computed from points.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DetectedPoints(
    @SerializedName("count") val count: Int,
    @SerializedName("points") val points: List<DetectedPoint>,
)
