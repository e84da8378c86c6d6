/*
 * Holds an immutable list of TutorialVideoItem entries; @Keep stops shrinkers from removing or
 * renaming the class.
 */
package com.evnofen.aimusic.widget

import androidx.annotation.Keep

@Keep
data class TutorialGuideConfig(
    val items: List<TutorialVideoItem>
)
