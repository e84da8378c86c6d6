/*
 * Describes one fretboard region parsed by Gson, with its identity, pixel and normalized bounds,
 * center and size.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only the two corner fields are nullable, so callers must handle regions whose JSON lacks
 * corners.
 */
@Keep
data class FretRegion(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("index") val index: Int,
    @SerializedName("bounds") val bounds: RegionBounds,
    @SerializedName("normalized_bounds") val normalizedBounds: NormalizedBounds,
    @SerializedName("corners") val corners: Corners? = null,
    @SerializedName("normalized_corners") val normalizedCorners: NormalizedCorners? = null,
    @SerializedName("center") val center: Point,
    @SerializedName("size") val size: Size,
)
