package com.evnofen.aimusic.base.widget.data

import c.a_2
import com.google.gson.annotations.SerializedName

/**
 * count is read separately from the JSON. Nothing here checks that it equals points.size.
 */
@a_2
data class DetectedPoints(
    @SerializedName("count") val count: Int,
    @SerializedName("points") val points: List<DetectedPoint>,
)
