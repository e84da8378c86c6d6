/*
 * Gson-mapped drawing style in which colours stay raw Strings, not parsed here, while grid-line
 * and border widths are Ints.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StylingData(
    @SerializedName("backgroundColor") val backgroundColor: String,
    @SerializedName("gridLineColor") val gridLineColor: String,
    @SerializedName("gridLineWidth") val gridLineWidth: Int,
    @SerializedName("highlightColor") val highlightColor: String,
    @SerializedName("borderColor") val borderColor: String,
    @SerializedName("borderWidth") val borderWidth: Int,
)
