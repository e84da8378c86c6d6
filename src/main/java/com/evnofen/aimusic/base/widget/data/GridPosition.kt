/*
 * Places one grid cell by row and column, with integer x, y, width and height plus a nested
 * Coordinates value; JSON keys match the property names.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GridPosition(
    @SerializedName("row")
    val row: Int,
    @SerializedName("column")
    val column: Int,
    @SerializedName("x")
    val x: Int,
    @SerializedName("y")
    val y: Int,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("coordinates")
    val coordinates: Coordinates
)
