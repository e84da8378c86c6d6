/*
 * Runs an action, retrying once on any Throwable, and returns defaultValue only if both attempts
 * throw.
 */
package app.triton.audio;

public class RetryUtils {
	public static <T> T retry(RetryAction<T> action, T defaultValue) {
		try {
			defaultValue = action.invoke();
		} catch (Throwable t) {
			try {
				defaultValue = action.invoke();
			} catch (Throwable t2) {
			}
		}
		return defaultValue;
	}

	public interface RetryAction<T> {
		T invoke();
	}
}
