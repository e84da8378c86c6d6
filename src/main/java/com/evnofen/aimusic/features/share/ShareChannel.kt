/*
 * Immutable data for one share target, shown as a selectable option.
 */
package com.evnofen.aimusic.features.share

data class ShareChannel(val id: Int, val name: String, val des: String, val iconResId: Int)
