/*
 * Holds styling values from snake_case JSON keys; colors stay as unparsed strings, and border
 * width and corner radius are floats with no unit or range checked.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FretboardStyling(
    @SerializedName("default_color")
    val defaultColor: String,
    @SerializedName("highlight_color")
    val highlightColor: String,
    @SerializedName("border_color")
    val borderColor: String,
    @SerializedName("border_width")
    val borderWidth: Float,
    @SerializedName("corner_radius")
    val cornerRadius: Float
)
