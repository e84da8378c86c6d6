/*
 * Pairs the two upload states with their integer codes, 0 and 1.
 */
package com.evnofen.aimusic.main.creation

enum class UploadStatusEnum(val status: Int) {
    unfinish(0),
    finish(1)
}
