/*
 * A suspending resource-sync handler for the cell that does nothing.
 */
package com.evnofen.aimusic.features.lanbeRel

suspend fun LanbeRelMyWorkItemCell.resSyncNoop() {
}
