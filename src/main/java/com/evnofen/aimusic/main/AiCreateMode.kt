/*
 * Enumerates two creation modes, each paired with a fixed integer code.
 */
package com.evnofen.aimusic.main

enum class AiCreateMode(val mode: Int) {
    offline(1),
    normal(2)
}
