package com.evnofen.aimusic.base.widget.data

import c.a_2
import com.google.gson.annotations.SerializedName

/**
 * totalRegions is taken as given from the JSON and is not checked against regions.size.
 */
@a_2
data class Fretboard(
    @SerializedName("type") val type: String,
    @SerializedName("total_regions") val totalRegions: Int,
    @SerializedName("regions") val regions: List<FretRegion>,
)
