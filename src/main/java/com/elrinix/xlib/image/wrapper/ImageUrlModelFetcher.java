/*
 * Gives image requests their cache key by returning the option's url object unchanged.
 */
package com.elrinix.xlib.image.wrapper;

import com.elrinix.xlib.image.IImageOption;

import imagekey.ModelKeyProvider;

/**
 * 如何获取缓存的key
 */
public class ImageUrlModelFetcher implements ModelKeyProvider {

  @Override
  public Object getCacheKey(IImageOption model) {
    return model.getUrl();// 这里使用URL作为缓存KEY
  }
}
