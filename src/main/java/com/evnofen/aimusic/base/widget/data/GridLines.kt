/*
 * Holds counts of vertical and horizontal lines read from JSON, unchecked against other models.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GridLines(
    @SerializedName("vertical")
    val vertical: Int,
    @SerializedName("horizontal")
    val horizontal: Int
)
