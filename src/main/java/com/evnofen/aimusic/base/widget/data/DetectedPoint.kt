package com.evnofen.aimusic.base.widget.data

import c.a_2
import com.google.gson.annotations.SerializedName

/**
 * Integer x and y with an index. The JSON keys match the property names exactly.
 */
@a_2
data class DetectedPoint(
    @SerializedName("x") val x: Int,
    @SerializedName("y") val y: Int,
    @SerializedName("index") val index: Int,
)
