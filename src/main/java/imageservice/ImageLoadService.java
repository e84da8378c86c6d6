package imageservice;

import android.view.View;

import com.elrinix.xlib.image.IImageOption;

import imageloader.ImageCallback;

/**
 * The engine behind ImageRequestBuilder.
 */
public interface ImageLoadService {

    void load(IImageOption option, ImageCallback callback);

    void loadInto(IImageOption option, View view, ImageCallback callback);

    /**
     * Blocking; returns the local file path, or null on failure.
     */
    String download(IImageOption option);
}
