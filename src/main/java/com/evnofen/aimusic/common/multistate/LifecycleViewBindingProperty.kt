/*
 * Creates a view binding through viewBinder on its first read and caches it while the owner's
 * lifecycle is alive. Subclasses supply the LifecycleOwner. The first read also attaches an
 * observer, and on ON_DESTROY that observer posts clear(), so the next read builds a new binding.
 */
package com.evnofen.aimusic.common.multistate

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

abstract class LifecycleViewBindingProperty<in R : Any, V : ViewBinding>(
    private val viewBinder: (R) -> V
) : ViewBindingProperty<R, V> {

    private var binding: V? = null

    abstract fun getLifecycleOwner(thisRef: R): LifecycleOwner

    fun clear() {
        binding = null
    }

    override fun getValue(thisRef: R, property: KProperty<*>): V {
        binding?.let { return it }

        val lifecycle = getLifecycleOwner(thisRef).lifecycle
        val viewBinding = viewBinder(thisRef)

        // An owner that is already destroyed gets a fresh binding that is neither cached nor
        // observed.
        return if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            viewBinding
        } else {
            lifecycle.addObserver(ActivityClearOnDestroyLifecycleObserver(this))
            binding = viewBinding
            viewBinding
        }
    }

    private class ActivityClearOnDestroyLifecycleObserver(
        private val property: LifecycleViewBindingProperty<*, *>
    ) : LifecycleObserver {

        companion object {
            private val mainHandler: Handler = Handler(Looper.getMainLooper())
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            // Posting delays the clear until the current destroy dispatch has finished, so other
            // ON_DESTROY callbacks still read the cached binding.
            mainHandler.post { property.clear() }
        }
    }
}
