/*
 * Holds one process-wide mutable switch, false until some caller sets it.
 */
package com.evnofen.aimusic.debug.aiplay

object AiPlayDebugFlags {
    var enabled: Boolean = false
}
