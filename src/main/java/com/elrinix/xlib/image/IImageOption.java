/*
 * Declares the options one image load carries: context, fragment and target view; the url as an
 * arbitrary Object; size, scale and priority; placeholder and error drawables; crop,
 * transformation and cache flags; bitmap config and more. Nested enums give load tags and priority
 * levels. ImageUrlModelFetcher reads getUrl from it to form the cache key.
 */
package com.elrinix.xlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import imagekey.ModelKeyProvider;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public interface IImageOption {

  enum ImageLoadTag {
    TAG_THUMBNAIL,// 缩略图
    TAG_ORIGINAL,// 原图
    TAG_LOCAL,// 本地图片
  }

  enum Priority {
    HIGH, NORMAL, LOW
  }

  class CacheStrategy {

  }

  Context getContext();

  Object getUrl();

  View getView();

  Drawable getPlaceholder();

  ModelKeyProvider getRequestListener();

  boolean isDontAnimate();

  boolean isDiskCacheEnabled();

  boolean isMemoryCacheEnabled();

  int getWidth();

  int getHeight();

  Priority getPriority();

  Drawable getErrorDrawable();

  boolean isCenterCrop();

  float getThumbnailScale();

  BitmapTransformation getTransformation();

  CacheStrategy getCacheStrategy();

  boolean isFitCenter();

  boolean isLoadGif();

  boolean isGrayscale();

  boolean isAutoRotate();

  boolean isCenterInside();

  float getScale();

  Fragment getFragment();

  Bitmap.Config getConfig();

  boolean isForceReload();

  boolean isSecure();

  String getTag();

  boolean isLoadBitmap();
}
