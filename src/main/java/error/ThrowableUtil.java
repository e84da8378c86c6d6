/*
 * Static helper that asks a ThrowableSource for its Throwable.
 */
package error;

public final class ThrowableUtil {
	public static Throwable getThrowable(ThrowableSource source) {
		return source.getThrowable();
	}
}
