package toast;

import android.content.Context;
import android.widget.Toast;

/** The platform toast, used when the custom toast window can't be shown. */
public final class SystemToast {

    private SystemToast() {
    }

    public static void show(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        // duration is Toast.LENGTH_* or a time in ms; longer than 2 s shows the long toast.
        boolean isLong = duration == Toast.LENGTH_LONG || duration > 2000;
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
