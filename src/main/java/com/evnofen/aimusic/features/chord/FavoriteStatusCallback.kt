/*
 * Shared callback that accepts a result and ignores it, whether success or failure.
 */
package com.evnofen.aimusic.features.chord

object FavoriteStatusCallback : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) { }
}
