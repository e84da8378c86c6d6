/*
 * Holds overall fretboard layout settings: width and height, an aspect ratio stored rather than
 * derived, a corner radius and grid lines.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * These JSON keys are camelCase, unlike the snake_case keys used by FretRegion.
 */
@Keep
data class FretboardConfig(
    @SerializedName("totalWidth") val totalWidth: Int,
    @SerializedName("totalHeight") val totalHeight: Int,
    @SerializedName("aspectRatio") val aspectRatio: Double,
    @SerializedName("cornerRadius") val cornerRadius: Int,
    @SerializedName("gridLines") val gridLines: GridLines,
)
