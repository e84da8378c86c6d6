package com.evnofen.aimusic.utils

/**
 * Returns `this` value if [ignore] is true; otherwise returns `false`.
 */
fun Boolean.valueIf(ignore: Boolean = false): Boolean {
    // With the default ignore = false the receiver is dropped and false comes back.
    return if (ignore) this else false
}
