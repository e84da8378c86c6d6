/*
 * Holds the settings for one image load as public mutable fields and exposes them through the
 * IImageOption getters that a loader reads. Callers fill fields directly or through the setters.
 * applyDefaults then fills in a cache key provider, a bitmap config and a priority wherever they
 * are still null, and returns the same object so it can be passed straight on. Several getters
 * read differently named fields: getScale returns sizeMultiplier, getRequestListener returns
 * cacheKeyFactory and getTag returns key.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrinix.xlib.image.IImageOption;

import imagekey.ModelKeyProvider;
import imagestat.StatListener;

public class ImageRequest implements IImageOption {

    /**
     * Replaced by the view's own context in ImageRequestBuilder.intoWithCallback before a load
     * into a view.
     */
    public Context mContext;
    /**
     * Typed Object rather than String, so any model the loader accepts can be passed. The fallback
     * key provider from applyDefaults returns this value as the cache key.
     */
    public Object mOriginUrl;
    public View mView;
    public Fragment mFragment;
    public Drawable mPlaceholderDrawable;
    public Drawable mErrorDrawable;
    /**
     * Width and height stay 0 unless a caller sets them, and nothing in this class checks their
     * range.
     */
    public int mWidth;
    public int mHeight;
    public boolean mCenterCrop;
    public boolean mFitCenter;
    /**
     * Both caches default to on, so a request skips a cache only when a caller clears the flag.
     */
    public boolean mEnableMemCache = true;
    public boolean mEnableDiskCache = true;
    public boolean mLoadGif = false;
    public boolean mLoadBitmap = false;
    /**
     * Null until applyDefaults sets RGB_565.
     */
    public Bitmap.Config mConfig;

    public BitmapTransformation transformation;

    /**
     * Returned by getTag.
     */
    public String key;

    /**
     * Returned by getScale. It defaults to 0 and is not range-checked here; thumbnailMultiplier
     * below works the same way through getThumbnailScale.
     */
    public float sizeMultiplier = 0.0F;
    public float thumbnailMultiplier = 0.0F;

    public boolean centerInside = false;
    public boolean autoRotate = false;
    public boolean grayscale = false;
    public boolean forceReload;
    public boolean secure;
    public boolean dontAnimate;

    /**
     * Null until applyDefaults sets NORMAL.
     */
    public Priority priority;
    /**
     * Exposed through getRequestListener. When it is left null, applyDefaults installs a provider
     * keyed on the model.
     */
    public ModelKeyProvider cacheKeyFactory;

    public void setCacheKeyFactory(ModelKeyProvider cacheKeyFactory) {
        this.cacheKeyFactory = cacheKeyFactory;
    }

    /**
     * Only the context and the model are required; every other setting keeps its field default
     * until set.
     */
    public ImageRequest(Context context, Object originUrl) {
        mContext = context;
        mOriginUrl = originUrl;
    }

    public void setPlaceholderDrawable(Drawable placeholderDrawable) {
        mPlaceholderDrawable = placeholderDrawable;
    }

    public void setErrorDrawable(Drawable errorDrawable) {
        mErrorDrawable = errorDrawable;
    }

    public void setTransformation(BitmapTransformation transformation) {
        this.transformation = transformation;
    }

    public void setLoadBitmap(boolean loadBitmap) {
        this.mLoadBitmap = loadBitmap;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public float getScale() {
        return sizeMultiplier;
    }

    @Override public Fragment getFragment() {
        return mFragment;
    }

    @Override public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean isMemoryCacheEnabled() {
        return mEnableMemCache;
    }

    @Override
    public boolean isDiskCacheEnabled() {
        return mEnableDiskCache;
    }

    @Override
    public CacheStrategy getCacheStrategy() {
        return null;
    }

    public StatListener getStatListener() {
        return null;
    }

    @Override public Drawable getPlaceholder() {
        return this.mPlaceholderDrawable;
    }

    @Override public Drawable getErrorDrawable() {
        return this.mErrorDrawable;
    }

    @Override public boolean isSecure() {
        return this.secure;
    }

    @Override public BitmapTransformation getTransformation() {
        return transformation;
    }

    @Override public Bitmap.Config getConfig() {
        return mConfig;
    }

    @Override public Context getContext() {
        return mContext;
    }

    @Override public int getWidth() {
        return mWidth;
    }

    @Override public int getHeight() {
        return mHeight;
    }

    @Override public Object getUrl() {
        return mOriginUrl;
    }

    @Override public View getView() {
        return mView;
    }

    @Override public boolean isCenterInside() {
        return centerInside;
    }

    @Override public boolean isCenterCrop() {
        return mCenterCrop;
    }

    @Override public boolean isFitCenter() {
        return mFitCenter;
    }

    @Override public boolean isGrayscale() {
        return grayscale;
    }

    @Override public boolean isForceReload() {
        return forceReload;
    }

    @Override public boolean isAutoRotate() {
        return autoRotate;
    }

    @Override public float getThumbnailScale() {
        return thumbnailMultiplier;
    }

    @Override public boolean isLoadGif() {
        return mLoadGif;
    }

    @Override public boolean isLoadBitmap() {
        return mLoadBitmap;
    }

    @Override public boolean isDontAnimate() {
        return dontAnimate;
    }

    @Override public ModelKeyProvider getRequestListener() {
        return cacheKeyFactory;
    }

    @Override public String getTag() {
        return key;
    }

    /**
     * Fills only the fields that are still null and returns this, so a repeated call does not
     * overwrite a caller's choices. The changes stay on this object, so a request that is loaded
     * twice keeps the defaults from the first call. Both load paths in ImageRequestBuilder and
     * downloadBlocking call it just before handing the request over.
     */
    public ImageRequest applyDefaults() {
        if (cacheKeyFactory == null) {
            // The fallback key is only the request's model, with no size, transformation or flag
            // mixed in.
            cacheKeyFactory = new ModelKeyProvider() {
                @Override
                public Object getCacheKey(IImageOption request) {
                    return request.getUrl();
                }
            };
        }

        if(mConfig == null) {
            // RGB_565 has no alpha channel and uses 2 bytes per pixel against 4 for ARGB_8888, so
            // a caller that needs transparency must set mConfig before loading.
            mConfig = Bitmap.Config.RGB_565;
        }

        if (priority == null) {
            priority = Priority.NORMAL;
        }

        return this;
    }

    /**
     * Prints only the m-prefixed fields, except mView and mFragment. The transformation, key,
     * multipliers, priority and the unprefixed flags are left out, and mStatListener is printed as
     * a literal null.
     */
    @Override
    public String toString() {
        return "ImageRequest{" +
                "mContext=" + mContext +
                ", mOriginUrl='" + mOriginUrl + '\'' +
                ", mPlaceholderDrawable=" + mPlaceholderDrawable +
                ", mErrorDrawable=" + mErrorDrawable +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mCenterCrop=" + mCenterCrop +
                ", mFitCenter=" + mFitCenter +
                ", mEnableMemCache=" + mEnableMemCache +
                ", mEnableDiskCache=" + mEnableDiskCache +
                ", mLoadGif=" + mLoadGif +
                ", mLoadBitmap=" + mLoadBitmap +
                ", mConfig=" + mConfig +
                ", mStatListener=" + null +
                '}';
    }
}
