package video;

import android.os.Bundle;

import util.Util;

/**
 * The size of a video frame, together with its unapplied rotation and pixel aspect ratio.
 */
public final class VideoSize implements com.google.android.exoplayer2.g_2 {

  /** The unknown {@link VideoSize}. */
  public static final VideoSize UNKNOWN = new VideoSize(/* width= */ 0, /* height= */ 0);

  /** The width of the frame in pixels. */
  public final int width;
  /** The height of the frame in pixels. */
  public final int height;
  /**
   * The clockwise rotation the frame must be rotated to, before any pixel ratio is applied, in
   * degrees.
   */
  public final int unappliedRotationDegrees;
  /** The width to height ratio of pixels in the video. */
  public final float pixelWidthHeightRatio;

  /**
   * Creates a new instance without rotation and with square pixels.
   *
   * @param width The width of the video, in pixels.
   * @param height The height of the video, in pixels.
   */
  public VideoSize(int width, int height) {
      // A rotation of 0 and a ratio of 1.0f mean no rotation and square pixels.
      this(width, height, /* unappliedRotationDegrees= */ 0, /* pixelWidthHeightRatio= */ 1.0f);
  }

  /**
   * Creates a new instance.
   *
   * @param width The width of the video, in pixels.
   * @param height The height of the video, in pixels.
   * @param unappliedRotationDegrees The clockwise rotation the frame must be rotated to, before any
   *     pixel ratio is applied, in degrees.
   * @param pixelWidthHeightRatio The width to height ratio of the pixels.
   */
  public VideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    this.width = width;
    this.height = height;
    this.unappliedRotationDegrees = unappliedRotationDegrees;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
  }

  /**
   * Bundle keys are derived from fixed indices 0 to 3. Changing an index makes bundles written
   * earlier unreadable.
   */
  public static final String KEY_WIDTH = Util.intToKey(0);
  public static final String KEY_HEIGHT = Util.intToKey(1);
  public static final String KEY_UNAPPLIED_ROTATION_DEGREES =
      Util.intToKey(2);
  public static final String KEY_PIXEL_WIDTH_HEIGHT_RATIO =
      Util.intToKey(3);

  public static final com.google.android.exoplayer2.g_2.a_2<VideoSize> CREATOR =
      bundle -> VideoSize.fromBundle(bundle);

  /**
   * Missing keys fall back to width 0, height 0, rotation 0 and ratio 1.0f. An empty bundle
   * therefore yields a size equal to UNKNOWN.
   */
  public static VideoSize fromBundle(Bundle bundle) {
    int width = bundle.getInt(KEY_WIDTH, 0);
    int height = bundle.getInt(KEY_HEIGHT, 0);
    int unappliedRotationDegrees = bundle.getInt(KEY_UNAPPLIED_ROTATION_DEGREES, 0);
    float pixelWidthHeightRatio = bundle.getFloat(KEY_PIXEL_WIDTH_HEIGHT_RATIO, 1.0f);
    return new VideoSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof VideoSize)) {
      return false;
    }

    VideoSize other = (VideoSize) obj;

    return width == other.width
            && height == other.height
            && unappliedRotationDegrees == other.unappliedRotationDegrees
            && pixelWidthHeightRatio == other.pixelWidthHeightRatio;
  }

  @Override
  public int hashCode() {
    int result = 7;
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + unappliedRotationDegrees;
    // The ratio is folded into the hash through its raw int bits. The 31 multiplier spreads the
    // four fields.
    result = 31 * result + Float.floatToRawIntBits(pixelWidthHeightRatio);
    return result;
  }

}
