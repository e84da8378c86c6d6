/*
 * Defines a status lookup for an item id that returns its result through a callback.
 */
package com.evnofen.aimusic.solo.aifs

/**
 * 状态查询回调接口
 */
interface StatusQueryCallback {
    /**
     * The result comes back through the callback, and any of its three values may be null.
     */
    fun queryStatus(itemId: String, callback: (Int?, String?, String?) -> Unit)
}
