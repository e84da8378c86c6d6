package com.evnofen.aimusic.solo.ai

/**
 * 简单的 Ai 使用锁
 * 不需要计数、not re-entrant；只需要基本的加锁/解锁控制
 */
object AiSyncGuard {
    /**
     * Volatile lets locked be read without the monitor; writes go only through the synchronized
     * methods.
     */
    @Volatile
    var locked: Boolean = false
        private set

    /**
     * 尝试获取锁。成功返回 true，失败返回 false
     */
    @Synchronized
    fun tryLock(): Boolean {
        if (locked) return false
        locked = true
        return true
    }

    /**
     * 解锁
     */
    @Synchronized
    fun unlock() {
        // No owner is tracked, so any caller can release the lock.
        locked = false
    }

}
