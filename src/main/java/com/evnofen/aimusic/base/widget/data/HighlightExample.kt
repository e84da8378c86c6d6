/*
 * Wraps the list of Position entries read from the JSON key positions.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HighlightExample(
    @SerializedName("positions")
    val positions: List<Position>
)
