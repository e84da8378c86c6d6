/*
 * Gson-mapped set of four NormalizedPoint corners, where snake_case JSON keys such as top_left
 * fill the camelCase properties.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NormalizedCorners(
    @SerializedName("top_left") val topLeft: NormalizedPoint,
    @SerializedName("top_right") val topRight: NormalizedPoint,
    @SerializedName("bottom_left") val bottomLeft: NormalizedPoint,
    @SerializedName("bottom_right") val bottomRight: NormalizedPoint
)
