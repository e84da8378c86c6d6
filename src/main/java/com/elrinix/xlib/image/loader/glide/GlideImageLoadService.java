/*
 * Turns an IImageOption into a Glide request and delivers the result to an ImageCallback or
 * straight into a view. options maps the option's flags onto one RequestOptions and manager picks
 * the RequestManager whose lifecycle owns the request. load hands back a drawable, plus the bitmap
 * in bitmap mode; loadInto binds the image to a view; download blocks until Glide has the file
 * cached and returns its path.
 */
package com.elrinix.xlib.image.loader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.elrinix.xlib.image.IImageOption;

import imageloader.ImageCallback;
import imageservice.ImageLoadService;

/**
 * ImageLoadService on Glide: the request's options become Glide RequestOptions.
 */
public class GlideImageLoadService implements ImageLoadService {

    /**
     * Built again for every request, so changes to the option between calls take effect on the
     * next load.
     */
    private RequestOptions options(IImageOption option) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(option.getPlaceholder())
                .error(option.getErrorDrawable())
                .skipMemoryCache(!option.isMemoryCacheEnabled())
                .diskCacheStrategy(option.isDiskCacheEnabled() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .format(option.getConfig() == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        // The size override applies only when both sides are positive; a 200x0 option keeps the
        // target's own size.
        if (option.getWidth() > 0 && option.getHeight() > 0) {
            requestOptions = requestOptions.override(option.getWidth(), option.getHeight());
        }
        // At most one scale mode is set: centerCrop wins over fitCenter, and fitCenter over
        // centerInside.
        if (option.isCenterCrop()) {
            requestOptions = requestOptions.centerCrop();
        } else if (option.isFitCenter()) {
            requestOptions = requestOptions.fitCenter();
        } else if (option.isCenterInside()) {
            requestOptions = requestOptions.centerInside();
        }
        if (option.getTransformation() != null) {
            requestOptions = requestOptions.transform(option.getTransformation());
        }
        if (option.isDontAnimate()) {
            requestOptions = requestOptions.dontAnimate();
        }
        // A non-null key from the listener becomes the request signature, so the same URL with
        // different keys gets separate cache entries; a null key keeps the plain URL cache key.
        if (option.getRequestListener() != null) {
            Object key = option.getRequestListener().getCacheKey(option);
            if (key != null) {
                requestOptions = requestOptions.signature(new ObjectKey(key));
            }
        }
        return requestOptions;
    }

    /**
     * Order of preference: the option's fragment, then the given view, then the option's context;
     * the chosen one decides which lifecycle pauses and clears the request.
     */
    private RequestManager manager(IImageOption option, @Nullable View view) {
        if (option.getFragment() != null) {
            return Glide.with(option.getFragment());
        }
        if (view != null) {
            return Glide.with(view);
        }
        return Glide.with(option.getContext());
    }

    @Override
    public void load(IImageOption option, final ImageCallback callback) {
        // No view is passed here, so the request is tied to the fragment when there is one,
        // otherwise to the context.
        RequestManager manager = manager(option, null);
        if (option.isLoadBitmap()) {
            // CustomTarget built with no size loads at the source size unless options set an
            // override.
            manager.asBitmap().load(option.getUrl()).apply(options(option)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The bitmap is wrapped with the context's resources so the drawable uses the
                    // screen density; the raw bitmap is passed as well.
                    callback.onSuccess(new BitmapDrawable(option.getContext().getResources(), resource), resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    callback.onFailure("load failed: " + option.getUrl());
                }

                // The target keeps no reference to the resource, so there is nothing to drop on
                // clear.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            manager.load(option.getUrl()).apply(options(option)).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Drawable mode has no bitmap to hand over, so the second argument is null.
                    callback.onSuccess(resource, null);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    callback.onFailure("load failed: " + option.getUrl());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    @Override
    public void loadInto(IImageOption option, View view, final ImageCallback callback) {
        RequestBuilder<Drawable> builder = manager(option, view).load(option.getUrl()).apply(options(option))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Glide's exception message is preferred; without one the message names
                        // the model, which here is the URL.
                        callback.onFailure(e != null ? e.getMessage() : "load failed: " + model);
                        // Returning false lets Glide go on to the target, so the error drawable is
                        // still shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // If the callback returns true Glide treats the resource as handled and
                        // the target never receives it; false lets the view show it.
                        return callback.onSuccess(resource, null);
                    }
                });
        if (view instanceof ImageView) {
            // ImageViews use Glide's own view target, which sizes from the view and sets the image
            // as its content.
            builder.into((ImageView) view);
        } else {
            // Views that are not ImageViews show the image as their background.
            builder.into(new CustomViewTarget<View, Drawable>(view) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    getView().setBackground(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // errorDrawable is null when the option has none, which clears the background.
                    getView().setBackground(errorDrawable);
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    // On clear the background goes back to the placeholder, so the view no longer
                    // references the cleared drawable.
                    getView().setBackground(placeholder);
                }
            });
        }
    }

    /**
     * Blocks on get() until the file is in Glide's disk cache, so it has to be called off the main
     * thread.
     */
    @Override
    public String download(IImageOption option) {
        try {
            return Glide.with(option.getContext()).downloadOnly().load(option.getUrl()).submit().get().getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including an interrupted wait, a load error or a main-thread call,
            // comes back as null instead of an exception.
            return null;
        }
    }
}
