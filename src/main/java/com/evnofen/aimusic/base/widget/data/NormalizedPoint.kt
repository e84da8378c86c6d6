/*
 * Gson-mapped point with Double x and y, used for each of the four corners in NormalizedCorners.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NormalizedPoint(
    @SerializedName("x") val x: Double,
    @SerializedName("y") val y: Double
)
