package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One highlighted cell of the grid, addressed like GridPosition by row and column.
 */
@Keep
data class Position(
    @SerializedName("row") val row: Int,
    @SerializedName("column") val column: Int
)
