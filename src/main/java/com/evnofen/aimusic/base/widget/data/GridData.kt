/*
 * Holds fret and string counts plus the grid cells; nothing checks that positions holds frets ×
 * strings entries.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GridData(
    @SerializedName("frets")
    val frets: Int,
    @SerializedName("strings")
    val strings: Int,
    @SerializedName("positions")
    val positions: List<GridPosition>
)
