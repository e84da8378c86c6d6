/*
 * Keeps one process-wide instance that pairs the application context with a Glide-backed
 * ImageLoadService, and load() builds each ImageRequestBuilder from that shared pair. with()
 * creates the instance lazily with double-checked locking on a volatile field, so only the first
 * caller's context is ever stored.
 */
package imageloader;

import android.content.Context;

import app.image2.ImageRequestBuilder;

import com.elrinix.xlib.image.loader.glide.GlideImageLoadService;

import context.AppContext;

import imageservice.ImageLoadService;

/**
 * Entry of the image stack: with() keeps the application context, load() starts a request on the
 * Glide-backed service.
 */
public class ImageRequests {

    private static volatile ImageRequests instance;

    private final Context context;
    private final ImageLoadService service = new GlideImageLoadService();

    private ImageRequests(Context context) {
        // Storing the application context rather than the passed one keeps the singleton from
        // holding an Activity.
        this.context = context.getApplicationContext();
    }

    public static ImageRequests with(Context context) {
        if (instance == null) {
            synchronized (ImageRequests.class) {
                if (instance == null) {
                    instance = new ImageRequests(context);
                }
            }
        }
        return instance;
    }

    public static ImageRequestBuilder load(Object url) {
        // The context comes from AppContext, so load() needs no caller context.
        ImageRequests requests = with(AppContext.getContext());
        return new ImageRequestBuilder(requests.context, requests.service, url);
    }
}
