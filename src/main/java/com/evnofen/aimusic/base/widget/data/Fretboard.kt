/*
 * Groups a fretboard's type label and its regions; totalRegions is read from JSON, not counted
 * from regions.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Fretboard(
    @SerializedName("type") val type: String,
    @SerializedName("total_regions") val totalRegions: Int,
    @SerializedName("regions") val regions: List<FretRegion>,
)
