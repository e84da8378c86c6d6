/*
 * Exposes a read-only attempt count to the retry callbacks.
 */
package com.evnofen.aimusic.kex

interface RetryCounter {

    /**
     * 执行次数, 包含第一次执行
     */
    val count: Int
}
