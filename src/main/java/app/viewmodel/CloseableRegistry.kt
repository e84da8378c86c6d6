/*
 * Keeps AutoCloseables under string keys and closes them together in clear2. After clear2, the
 * registry closes anything new handed to it instead of storing it. Map access is guarded by lock.
 */
package app.viewmodel

class CloseableRegistry {
    private val keyedCloseables: MutableMap<String, AutoCloseable>
    private val closeableSet: MutableSet<AutoCloseable>

    @Volatile
    private var isClosed = false
    private val lock = LockObject()

    fun putCloseable(key: String, closeable: AutoCloseable) {
        // Checked before locking. Once cleared, the new closeable is closed at once and never
        // stored.
        if (isClosed) {
            closeSafely(closeable)
            return
        }
        var oldCloseable: AutoCloseable?
        synchronized(lock) {
            oldCloseable = keyedCloseables.put(key, closeable)
        }
        // Closes the replaced value outside the lock. When the key was new this is null, which
        // closeSafely skips.
        closeSafely(oldCloseable)
    }

    fun <T : AutoCloseable?> getCloseable(key: String): T? {
        synchronized(lock) { return keyedCloseables.get(key) as T? }
    }

    fun clear2() {
        if (isClosed) {
            return
        }
        // Set before closing anything, so clear2 runs its loops at most once.
        isClosed = true
        synchronized(lock) {
            for (closeable in keyedCloseables.values) {
                closeSafely(closeable)
            }
            for (closeable in closeableSet) {
                closeSafely(closeable)
            }
            closeableSet.clear()
        }
    }

    private fun closeSafely(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            // A failing close is rethrown as RuntimeException, which ends the clear2 loop at that
            // entry.
            throw RuntimeException(e)
        }
    }

    init {
        closeableSet = LinkedHashSet()
        keyedCloseables = LinkedHashMap()
    }
}
