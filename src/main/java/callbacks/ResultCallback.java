package callbacks;

/**
 * Result of an asynchronous job (an upload): exactly one of the two is called.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
