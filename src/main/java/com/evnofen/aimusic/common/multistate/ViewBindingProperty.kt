package com.evnofen.aimusic.common.multistate

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * Delegate that hands out a view binding of its owner, bound on first read.
 */
interface ViewBindingProperty<in R : Any, out V : ViewBinding> : ReadOnlyProperty<R, V>

/**
 * `by ViewBindingProperty { activity -> XBinding.bind(ActivityBindingUtil.findRootView(activity)) }`:
 * the binding is built on first read, after setContentView, and dropped when the activity is destroyed.
 */
fun <A : ComponentActivity, V : ViewBinding> ViewBindingProperty(viewBinder: (A) -> V): ViewBindingProperty<A, V> =
    ActivityViewBindingProperty(viewBinder)

class ActivityViewBindingProperty<in A : ComponentActivity, V : ViewBinding>(
    viewBinder: (A) -> V
) : LifecycleViewBindingProperty<A, V>(viewBinder) {
    override fun getLifecycleOwner(thisRef: A): LifecycleOwner = thisRef
}

class FragmentViewBindingProperty<in F : Fragment, V : ViewBinding>(
    viewBinder: (F) -> V
) : LifecycleViewBindingProperty<F, V>(viewBinder) {
    // The binding lives as long as the fragment's view, not the fragment.
    override fun getLifecycleOwner(thisRef: F): LifecycleOwner = thisRef.viewLifecycleOwner
}

/**
 * Binds the content view the activity set with setContentView.
 */
fun <V : ViewBinding> ComponentActivity.viewBindingActivity(vbFactory: (View) -> V): ViewBindingProperty<ComponentActivity, V> =
    ActivityViewBindingProperty { activity: ComponentActivity -> vbFactory(ActivityBindingUtil.findRootView(activity)) }

/**
 * The same, with the binding's static bind(View) found from its type.
 */
inline fun <reified V : ViewBinding> ComponentActivity.viewBindingActivity(): ViewBindingProperty<ComponentActivity, V> =
    viewBindingActivity { view -> V::class.java.getMethod("bind", View::class.java).invoke(null, view) as V }

fun <V : ViewBinding> ComponentActivity.viewBinding(vbFactory: (View) -> V): ViewBindingProperty<ComponentActivity, V> =
    viewBindingActivity(vbFactory)

/**
 * Binds the fragment's view, so it is read from onViewCreated on.
 */
fun <V : ViewBinding> Fragment.viewBinding(vbFactory: (View) -> V): ViewBindingProperty<Fragment, V> =
    FragmentViewBindingProperty { fragment: Fragment -> vbFactory(fragment.requireView()) }
