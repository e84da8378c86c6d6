/*
 * Top-level Gson model for a fretboard region document whose snake_case JSON keys, such as
 * image_info and detected_points, map to camel-case properties here.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FretboardRegionData(
    @SerializedName("version")
    val version: String,
    @SerializedName("image_info")
    val imageInfo: ImageInfo,
    @SerializedName("fretboard")
    val fretboard: Fretboard,
    @SerializedName("detected_points")
    val detectedPoints: DetectedPoints,
    @SerializedName("styling")
    val styling: FretboardStyling
)
