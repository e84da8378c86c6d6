/*
 * Two resource kinds, each carrying the integer sent in reports.
 */
package com.evnofen.aimusic.solo.ai

enum class AiResType(val type: Int) {
    ai(1),
    fsai(2);
}
