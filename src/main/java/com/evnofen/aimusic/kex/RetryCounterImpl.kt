/*
 * Mutable counter backing RetryCounter, advanced by one before each attempt.
 */
package com.evnofen.aimusic.kex

class RetryCounterImpl : RetryCounter {

    override var count: Int = 0

    fun increment() {
        count += 1
    }
}
