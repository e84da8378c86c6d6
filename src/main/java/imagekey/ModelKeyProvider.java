package imagekey;

import com.elrinix.xlib.image.IImageOption;

/**
 * Gives the cache key of an image request.
 */
public interface ModelKeyProvider {

    Object getCacheKey(IImageOption request);
}
