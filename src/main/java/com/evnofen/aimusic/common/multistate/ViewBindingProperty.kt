package com.evnofen.aimusic.common.multistate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A view-binding property delegate: the binding is made on first read and dropped when its owner
 * is destroyed.
 */
interface ViewBindingProperty<in R : Any, out V : ViewBinding> : ReadOnlyProperty<R, V>

/**
 * Binds an activity's view with the given binder.
 */
@Suppress("FunctionName")
fun <A : ComponentActivity, V : ViewBinding> ViewBindingProperty(viewBinder: (A) -> V): ViewBindingProperty<A, V> =
    ActivityViewBindingProperty(viewBinder)

class ActivityViewBindingProperty<in A : ComponentActivity, V : ViewBinding>(
    viewBinder: (A) -> V
) : LifecycleViewBindingProperty<A, V>(viewBinder) {
    override fun getLifecycleOwner(thisRef: A): LifecycleOwner = thisRef
}

typealias ActivityBindingDelegate<A, V> = ActivityViewBindingProperty<A, V>

class FragmentViewBindingProperty<in F : Fragment, V : ViewBinding>(
    viewBinder: (F) -> V
) : LifecycleViewBindingProperty<F, V>(viewBinder) {
    override fun getLifecycleOwner(thisRef: F): LifecycleOwner = thisRef.viewLifecycleOwner
}

/**
 * A dialog fragment shown as a dialog has no view lifecycle of its own, so the binding follows the
 * fragment; otherwise it follows the fragment's view.
 */
class DialogFragmentBindingDelegate<in F : Fragment, V : ViewBinding>(
    viewBinder: (F) -> V
) : LifecycleViewBindingProperty<F, V>(viewBinder) {
    override fun getLifecycleOwner(thisRef: F): LifecycleOwner =
        if ((thisRef as? DialogFragment)?.showsDialog == true) thisRef else thisRef.viewLifecycleOwner
}

/**
 * Binds on the first read and keeps that binding for the owner's lifetime.
 */
class EagerViewBindingProperty<in R : Any, V : ViewBinding>(
    private val viewBinder: (R) -> V
) : ViewBindingProperty<R, V> {
    private var binding: V? = null

    override fun getValue(thisRef: R, property: KProperty<*>): V =
        binding ?: viewBinder(thisRef).also { binding = it }
}

object ActivityBindingUtil {
    /**
     * The view set with setContentView: the first child of the activity's content frame.
     */
    @JvmStatic
    fun findRootView(activity: Activity): View {
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        return contentView.getChildAt(0) ?: contentView
    }

    @JvmStatic
    fun getRootView(activity: Activity): View = findRootView(activity)

    @JvmStatic
    fun getContentView(activity: Activity): View = findRootView(activity)
}

typealias ActivityBindingUtils = ActivityBindingUtil

fun Activity.rootView(): View = ActivityBindingUtil.findRootView(this)

fun <A : ComponentActivity, V : ViewBinding> viewBindingActivity(viewBinder: (View) -> V): ViewBindingProperty<A, V> =
    ActivityViewBindingProperty { activity: A -> viewBinder(ActivityBindingUtil.findRootView(activity)) }

/**
 * Binds with the binding class's static bind(View).
 */
inline fun <A : ComponentActivity, reified V : ViewBinding> viewBindingActivity(): ViewBindingProperty<A, V> {
    val bind = V::class.java.getMethod("bind", View::class.java)
    return viewBindingActivity { view: View -> bind.invoke(null, view) as V }
}

fun <A : ComponentActivity, V : ViewBinding> ComponentActivity.viewBinding(viewBinder: (View) -> V): ViewBindingProperty<A, V> =
    viewBindingActivity(viewBinder)

fun <F : Fragment, V : ViewBinding> Fragment.viewBinding(viewBinder: (View) -> V): ViewBindingProperty<F, V> =
    FragmentViewBindingProperty { fragment: F -> viewBinder(fragment.requireView()) }

fun <F : Fragment, V : ViewBinding> viewBindingFragment(viewBinder: (View) -> V): ViewBindingProperty<F, V> =
    FragmentViewBindingProperty { fragment: F -> viewBinder(fragment.requireView()) }
