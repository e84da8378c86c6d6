/*
 * Fluent front end that wraps one ImageRequest and one ImageLoadService. The setter methods write
 * into the request and return the builder, and the terminal methods hand the request, after
 * applyDefaults, to the service. loadAsync and preload post the load through MainThreadExecutor,
 * intoWithCallback runs on the calling thread and first shows the placeholder, and
 * downloadBlocking refuses to run on the main thread. Both load paths wrap the caller's
 * ImageCallback, so a null callback is tolerated and the caller's onSuccess result is passed back
 * to the service.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import context.AppContext;

import imagekey.ModelKeyProvider;
import imageloader.ImageCallback;
import imageloader.MainThreadExecutor;
import imageservice.ImageLoadService;

@SuppressWarnings("ALL")
public class ImageRequestBuilder {

    /**
     * One request per builder. Every terminal call passes this same object, so settings and
     * filled-in defaults carry over if the builder is reused.
     */
    public ImageRequest request;
    public ImageLoadService loader;

    public ImageRequestBuilder(Context context, ImageLoadService loader, Object originUrl) {
        request = new ImageRequest(context, originUrl);
        this.loader = loader;
    }

    /**
     * Static accessor that the anonymous callbacks use through ImageRequestBuilder.this.
     */
    public static ImageRequest getRequest(ImageRequestBuilder builder) {
        return builder.request;
    }

    public ImageRequestBuilder setContext(Context context) {
        this.request.setContext(context);
        return this;
    }

    public ImageRequestBuilder transform(BitmapTransformation transformation) {
        this.request.setTransformation(transformation);
        return this;
    }

    /**
     * Returns before the load starts; the load itself runs in loadInternal from the posted
     * Runnable.
     */
    public void loadAsync(final ImageCallback callback) {
        MainThreadExecutor.post(
            new Runnable() {
                @Override
                public void run() {
                    loadInternal(callback);
                }
            }
        );
    }

    /**
     * Loads without a target view. applyDefaults runs here at load time, so setters called before
     * this point still take effect.
     */
    public void loadInternal(final ImageCallback callback) {
        long loadStart = System.currentTimeMillis();
        this.loader.load(this.request.applyDefaults(), new ImageCallback() {
            @Override
            public boolean onSuccess(Drawable resource, Bitmap thumbBitmap) {
                // Stays false when no callback was given; otherwise it holds whatever the caller's
                // onSuccess returned.
                boolean handle = false;
                if (callback != null) {
                    handle = callback.onSuccess(resource, thumbBitmap);
                }
                long loadStop = System.currentTimeMillis();

                if (ImageRequestBuilder.getRequest(ImageRequestBuilder.this).getStatListener() != null) {

                }
                return handle;
            }

            @Override
            public void onFailure(String throwable) {
                // A missing callback is skipped, and the failure text is then dropped.
                if (callback != null) {
                    callback.onFailure(throwable);
                }
                long loadStop = System.currentTimeMillis();

                if (ImageRequestBuilder.getRequest(ImageRequestBuilder.this).getStatListener() != null) {

                }
            }
        });
    }

    /**
     * Loads into the caches only, with no target view and no callback.
     */
    public void preload() {
        // Passing null is allowed because the wrapper built in loadInternal checks for it.
        loadAsync(null);
    }

    /**
     * Same as intoWithCallback with no callback, so the null-context check and the placeholder
     * handling still apply.
     */
    public void into(View view) {
        intoWithCallback(view, null);
    }

    /**
     * 不能在主线程中使用
     */
    public String downloadBlocking() {
        // The check runs before applyDefaults, so a main-thread call throws IllegalStateException
        // without changing the request.
        if (MainThreadExecutor.isMainThread()) {
            throw new IllegalStateException("download can't used in MAIN thread");
        }

        return this.loader.download(this.request.applyDefaults());
    }

    public void intoWithCallback(View view, final ImageCallback callback) {
        // A view with no context ends the call silently: no placeholder is shown, no load starts
        // and the callback is never invoked.
        if (view.getContext() == null) {
            return;
        }
        // Overwrites any context set earlier through the constructor or setContext.
        this.request.setContext(view.getContext());

        // 加载前先显示占位图
        Drawable placeholder = this.request.getPlaceholder();
        if (placeholder != null) {
            // An ImageView shows the placeholder as its content; any other view gets it as its
            // background. This happens before loadInto is called.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(placeholder);
            } else {
                view.setBackground(placeholder);
            }
        }

        long loadStart = System.currentTimeMillis();
        this.loader.loadInto(this.request.applyDefaults(), view, new ImageCallback() {
            @Override
            public boolean onSuccess(Drawable resource, Bitmap thumbBitmap) {
                boolean handle = false;
                if (callback != null) {
                    handle = callback.onSuccess(resource, thumbBitmap);
                }
                long loadStop = System.currentTimeMillis();

                if (ImageRequestBuilder.getRequest(ImageRequestBuilder.this).getStatListener() != null) {

                }
                return handle;
            }

            @Override
            public void onFailure(String throwable) {
                if (callback != null) {
                    callback.onFailure(throwable);
                }
                long loadStop = System.currentTimeMillis();

                if (ImageRequestBuilder.getRequest(ImageRequestBuilder.this).getStatListener() != null) {

                }
            }
        });
    }

    public ImageRequestBuilder setPlaceholderRes(int placeholder) {
        // Resolves the id immediately through the application-wide resources from AppContext, not
        // through the target view's context.
        return setPlaceholder(AppContext.getResources().getDrawable(placeholder));
    }

    public ImageRequestBuilder setPlaceholder(Drawable placeholder) {
        this.request.setPlaceholderDrawable(placeholder);
        return this;
    }

    public ImageRequestBuilder setErrorRes(int error) {
        // An id of 0 is skipped, which leaves any earlier error drawable in place.
        if (error != 0) {
            this.request.setErrorDrawable(AppContext.getResources().getDrawable(error));
        }
        return this;
    }

    public ImageRequestBuilder enableLoadBitmap(boolean enable) {
        this.request.setLoadBitmap(enable);
        return this;
    }

    public ImageRequestBuilder setCacheKeyFactory(ModelKeyProvider cacheKeyFactory) {
        this.request.setCacheKeyFactory(cacheKeyFactory);
        return this;
    }


}
