/*
 * Abstract supplier whose subclasses provide a Throwable on request.
 */
package error;

public abstract class ThrowableSource
{
	public abstract Throwable getThrowable();
}
