/*
 * Static entry point for image loading. It holds the URL processor and the URL callback, and
 * builds requests whose cache key comes from ImageUrlModelFetcher. initialize stores the callback
 * and hands it to the current processor, while setUrlProcessor hands the stored callback to a new
 * processor, so either call order leaves the two linked. getSizedRequestBuilder runs the url
 * through the processor first; getRequestBuilder uses it unchanged.
 */
package com.elrinix.xlib.image.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.image2.ImageRequestBuilder;

import imageloader.ImageCallback;
import imageloader.ImageUrlCallback;
import imageloader.ImageRequests;

import context.AppContext;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public class ImageLoader {

  /**
   * DefaultImageUrlProcessor caps a processed url's width and height at IMG_MAX_WIDTH and
   * IMG_MAX_HEIGHT.
   */
  public static final int IMG_MAX_WIDTH = 720;
  public static final int IMG_MAX_HEIGHT = 1080;
  public static final int IMG_MAX_MORE_HEIGHT = 1440;
  public static ImageUrlProcessor urlProcessor = new DefaultImageUrlProcessor();
  public static ImageUrlCallback callback;

  /**
   * Registration uses the application context from AppContext, not a caller's context.
   */
  public static void registerModules() {
    ModuleRegistrar registrar = new ModuleRegistrar();
    registrar.register(getAppContext());
  }

  public static Context getAppContext() {
    return AppContext.getContext();
  }

  /**
   * A null processor returns the url as is. With the default processor, a url on none of its
   * special hosts with width 1000 gets ";0,,;3,720x,0" appended.
   */
  public static String processUrl(String url, int width, int height) {
    return urlProcessor != null ? urlProcessor.getProcessedUrl(url, width, height, false) : url;
  }

  public static ImageRequests initialize(Context context, ImageUrlCallback imageCallback) {
    callback = imageCallback;

    if (urlProcessor != null) {
      urlProcessor.setCallback(imageCallback);
    }

    return ImageRequests.with(context);
  }


  /**
   * 创建一个请求构建器来加载图片
   *
   * @param url 图片的URL
   * @return ImageRequestBuilder
   */
  public static ImageRequestBuilder getRequestBuilder(String url) {
    ImageRequestBuilder requestBuilder = ImageRequests.load(url);
    requestBuilder.setCacheKeyFactory(new ImageUrlModelFetcher());
    return requestBuilder;
  }

  public static void loadBitmap(Context context, String url,
                                final Function2<Bitmap, Boolean, Unit> listener) {
    ImageRequestBuilder requestBuilder = getRequestBuilder(url);

    requestBuilder.setContext(context)
        .enableLoadBitmap(true)
        .loadAsync(new ImageCallback() {
          @Override
          public void onFailure(String error) {
            if (listener != null) {
              // Failure also passes true as the second argument, with a null bitmap, so listeners
              // must check the bitmap to tell the outcomes apart.
              listener.invoke(null, true);
            }
          }

          @Override
          public boolean onSuccess(Drawable resource, Bitmap bitmap) {
            if (listener != null) {
              listener.invoke(bitmap, true);
            }
            return false;
          }
        });
  }

  /**
   * 按照指定尺寸创建一个请求构建器来加载图片
   *
   * @param url    图片的URL
   * @param width  目标宽度
   * @param height 目标高度
   * @return ImageRequestBuilder
   */
  public static ImageRequestBuilder getSizedRequestBuilder(String url, int width, int height) {
    String processedUrl = processUrl(url, width, height);
    ImageRequestBuilder requestBuilder = ImageRequests.load(processedUrl);
    requestBuilder.setCacheKeyFactory(new ImageUrlModelFetcher());
    return requestBuilder;
  }



  public static void setUrlProcessor(ImageUrlProcessor processor) {
    urlProcessor = processor;
    if (urlProcessor != null) {
      urlProcessor.setCallback(callback);
    }
  }
}
