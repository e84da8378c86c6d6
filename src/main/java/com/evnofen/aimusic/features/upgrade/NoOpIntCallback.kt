/*
 * An Int callback that ignores its argument, usable wherever a do-nothing listener is required.
 */
package com.evnofen.aimusic.features.upgrade

object NoOpIntCallback : (Int) -> Unit {
    override fun invoke(value: Int) = Unit
}
