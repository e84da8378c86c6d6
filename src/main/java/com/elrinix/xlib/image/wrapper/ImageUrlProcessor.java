package com.elrinix.xlib.image.wrapper;

import imageloader.ImageUrlCallback;

/**
 * URL处理接口
 */
public interface ImageUrlProcessor {

  /**
   * 设置回调
   *
   * @param callback 图片回调
   */
  void setCallback(ImageUrlCallback callback);

  /**
   * 获取处理后的URL
   *
   * @param url        原始URL
   * @param width      目标宽度
   * @param height     目标高度
   * @param isOriginal 是否原图
   * @return 处理后的URL
   */
  String getProcessedUrl(String url, int width, int height, boolean isOriginal);
}
