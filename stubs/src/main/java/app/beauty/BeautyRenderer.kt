// Stand-in for the GPU beauty filter renderer (app.beauty.BeautyRenderer): the filter engine is a
// native library that isn't here. This plain stand-in reports that it could not initialise, so the
// record screen drops it and passes camera frames through unchanged; the filter settings are kept.
package app.beauty

import android.content.Context

class BeautyRenderer {
    private var whitenLevel = 0f
    private var blurAlphaLevel = 0f
    private var sharpenLevel = 0f
    private var blurRadiusPx = 0

    fun initialize(context: Context): Boolean = false

    /** Returns the input texture: no filter is applied. */
    fun process(textureId: Int, width: Int, height: Int): Int = textureId

    fun setWhiten(value: Float) { whitenLevel = value }

    fun setBlurAlpha(value: Float) { blurAlphaLevel = value }

    fun setSharpen(value: Float) { sharpenLevel = value }

    fun setBlurRadius(value: Int) { blurRadiusPx = value }

    fun release() {}
}
