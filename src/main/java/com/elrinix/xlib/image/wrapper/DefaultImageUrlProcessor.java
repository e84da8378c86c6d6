package com.elrinix.xlib.image.wrapper;

import android.text.TextUtils;

import imageloader.ImageUrlCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultImageUrlProcessor implements ImageUrlProcessor {

  public ImageUrlCallback callback;

  @Override
  public void setCallback(ImageUrlCallback callback) {
    this.callback = callback;
  }

  /**
   * 获取处理后的URL
   *
   * @param url        原始URL
   * @param width      目标宽度
   * @param height     目标高度
   * @param isOriginal 是否原图
   * @return 处理后的URL
   */
  @Override
  public String getProcessedUrl(String url, int width, int height, boolean isOriginal) {
    if (shouldSkip(url)) {
      return url;
    }

    // Caps are ImageLoader's 720x1080. There is no lower bound, so 0 passes through.
    if (width > ImageLoader.IMG_MAX_WIDTH) {
      width = ImageLoader.IMG_MAX_WIDTH;
    }

    if (height > ImageLoader.IMG_MAX_HEIGHT) {
      height = ImageLoader.IMG_MAX_HEIGHT;
    }

    String suffix;

    // The OSS check runs first, so an OSS url containing /s/ gets the OSS suffix.
    if (isOssImageUrl(url)) {
      suffix = "?x-oss-process=image/quality,q_100/resize,m_fill,w_" + width + ",h_" + height;
    } else if (isSharePath(url)) {
      suffix = "?gyunoplist=0,,;3," + width + "x" + height + ",0";
    } else {
      // Width only, e.g. a width of 1000 becomes ";0,,;3,720x,0". The callback reports urls of
      // other hosts that got the suffix, even when the suffix is empty.
      suffix = isOriginal ? "" : ";0,,;3," + width + "x,0";

      if (callback != null && !isInternalUrl(url)) {
        callback.onHookUrl(url);
      }
    }

    return url + suffix;
  }

  public boolean shouldSkip(String url) {
    // Null, empty and qlogo urls come back unchanged. The block check needs a callback.
    return url == null || url.equals("") || url.contains("thirdwx.qlogo") || url
        .contains("thirdqq.qlogo") || callback != null && callback.isBlackHost(url);
  }

  /**
   * Whether the url is on the app's own image host; subclasses name the host.
   */
  public boolean isInternalUrl(String url) {
    return true;
  }

  public boolean isSharePath(String url) {
    // Matches http or https, a host, then "/s/" right after it.
    Pattern pattern = Pattern.compile("^https?://[0-9.\\-A-Za-z]+/s/");
    Matcher matcher = pattern.matcher(url);
    return matcher.find();
  }

  public boolean isOssImageUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    } else {
      return url.contains("image-host.example");
    }
  }
}
