/*
 * Selects the list mode that the status cells are built for.
 */
package com.evnofen.aimusic.features.lanbeRel

enum class FingerType {
    Discover,
    MyWorker,
}
