package com.evnofen.aimusic.common.multistate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * A view binding read as a delegated property; it is made on first read and dropped when the
 * owner's lifecycle ends.
 */
interface ViewBindingProperty<in R : Any, V : ViewBinding> : ReadOnlyProperty<R, V>

/**
 * Binds the fragment's view; the binding lives as long as the fragment's view.
 */
class FragmentViewBindingProperty<F : Fragment, V : ViewBinding>(
    viewBinder: (F) -> V
) : LifecycleViewBindingProperty<F, V>(viewBinder) {

    override fun getLifecycleOwner(thisRef: F): LifecycleOwner {
        return thisRef.viewLifecycleOwner
    }
}

fun <F : Fragment, V : ViewBinding> F.viewBindingFragment(viewBinder: (View) -> V): ViewBindingProperty<F, V> {
    return FragmentViewBindingProperty { fragment: F -> viewBinder(fragment.requireView()) }
}

fun <F : Fragment, V : ViewBinding> F.viewBinding(viewBinder: (View) -> V): ViewBindingProperty<F, V> {
    return viewBindingFragment(viewBinder)
}
