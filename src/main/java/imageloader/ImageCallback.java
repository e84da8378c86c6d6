package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Result of one image load. onSuccess returns true when the callback has handled the resource
 * itself.
 */
public interface ImageCallback {

    boolean onSuccess(Drawable resource, Bitmap bitmap);

    void onFailure(String error);
}
