/*
 * Screen brightness levels as integer modes, with -1 meaning unsupported.
 */
package com.evnofen.aimusic.enumtype

enum class ScreenBrightLevel(val mode: Int) {
    unsupport(-1), inside(0), outside(1);
}
