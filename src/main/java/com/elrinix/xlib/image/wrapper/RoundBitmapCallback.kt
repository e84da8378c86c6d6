/*
 * Turns a two-argument bitmap callback into a resume of a suspended coroutine. The bitmap, or
 * null, is delivered, and the cache flag is ignored.
 */
package com.elrinix.xlib.image.wrapper

import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Round图加载结果的回调，协程仍活跃时将结果恢复给调用方
 */
internal class RoundBitmapCallback(
    private val continuation: CancellableContinuation<Bitmap?>
) : Function2<Bitmap?, Boolean, Unit> {

    override fun invoke(bitmap: Bitmap?, isFromCache: Boolean) {
        if (!continuation.isActive) {
            return
        }
        // Resuming a continuation that has already finished would throw, and the check above
        // prevents that.
        continuation.resume(bitmap)
    }
}
