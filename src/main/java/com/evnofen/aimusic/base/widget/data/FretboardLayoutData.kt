/*
 * Groups the four sections of a fretboard layout document that Gson reads from JSON, with each
 * property bound to the key of the same name.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FretboardLayoutData(
    @SerializedName("fretboardConfig")
    val fretboardConfig: FretboardConfig,
    @SerializedName("grid")
    val grid: GridData,
    @SerializedName("highlightExample")
    val highlightExample: HighlightExample,
    @SerializedName("styling")
    val styling: StylingData
)
