package toast;

/** A toast queue: show returns the id of the queued toast. */
public interface ToastApi {
    long show(String text, int duration);

    long showWithoutWait(String text, int duration);

    void dismiss();
}
