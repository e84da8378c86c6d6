package com.evnofen.aimusic.features.peripheralSetting

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Scales the image to fill the target size and crops the overflow evenly from both sides, so the
 * middle of the cover stays visible.
 */
class CenterCropPercentageTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is CenterCropPercentageTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.evnofen.aimusic.features.peripheralSetting.CenterCropPercentageTransformation"
    }
}
