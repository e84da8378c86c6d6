package imageloader;

/**
 * Url hooks of the image url processor: a url that got the CDN resize suffix is reported through
 * onHookUrl, and a black host is left unprocessed.
 */
public interface ImageUrlCallback {

    void onHookUrl(String url);

    boolean isBlackHost(String url);
}
