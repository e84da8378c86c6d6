/*
 * Holds one detected point's integer x and y position and its index, mapped by Gson.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DetectedPoint(
    @SerializedName("x") val x: Int,
    @SerializedName("y") val y: Int,
    @SerializedName("index") val index: Int,
)
