package logging

/**
 * A place Logger writes to besides logcat (for example the xlog file, see XLogOutputStrategy).
 * Added through Logger.addStrategy.
 */
interface LogOutputStrategy {
    /** Whether a line of this priority (android.util.Log.VERBOSE..ASSERT) is written. */
    fun isLoggable(priority: Int, tag: String?): Boolean = true

    fun log(priority: Int, tag: String?, message: String)
}
