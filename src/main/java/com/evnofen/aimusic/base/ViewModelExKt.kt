/*
 * Connects LiveData observers and view models to the Context a caller holds, by walking its
 * ContextWrapper chain to the first LifecycleOwner or ViewModelStoreOwner. observeEx with a
 * Context registers against the found owner's lifecycle. The Dialog form registers against the
 * dialog's host FragmentActivity and filters by isShowing. The other observe names delegate to one
 * of these two, and when no owner is found nothing is registered and no error is raised.
 */
package com.evnofen.aimusic.base

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 查找 LifecycleOwner
 * 从上下文 Context 中往外层上下文寻找
 */
fun Context?.findLifecycleOwner(): LifecycleOwner? {
    return try {
        var context = this
        // Checks the receiver first and then each baseContext. A null receiver, a chain with no
        // owner, or any Throwable during the walk gives null.
        if (context is LifecycleOwner) return context
        while (context is ContextWrapper) {
            if (context.baseContext is LifecycleOwner) {
                return context.baseContext as LifecycleOwner
            }
            context = context.baseContext
        }
        null
    } catch (e: Throwable) {
        null
    }
}

fun Context?.findViewModelStoreOwner(): ViewModelStoreOwner? {
    return try {
        var context = this
        if (context is ViewModelStoreOwner) return context
        while (context is ContextWrapper) {
            if (context.baseContext is ViewModelStoreOwner) {
                return context.baseContext as ViewModelStoreOwner
            }
            context = context.baseContext
        }
        null
    } catch (e: Throwable) {
        null
    }
}

fun <T> LiveData<T>.observeEx(dialog: Dialog?, observer: Observer<in T>) {
    // The observation follows the activity's lifecycle, not the dialog's. It stays registered
    // after dismissal, and values that arrive while the dialog is hidden are dropped. A null
    // dialog, or no FragmentActivity, adds no observer.
    val activity = dialog?.context.findFragmentActivity()
    activity?.let { everyAct ->
        observe(everyAct) {
            if (dialog?.isShowing == true)
                observer.onChanged(it)
        }
    }
}

fun <T> LiveData<T>.observeEx(context: Context?, observer: Observer<in T>) {
    val lifecycleOwner = context.findLifecycleOwner()
    lifecycleOwner?.let { everyOwner ->
        observe(everyOwner, observer)
    }
}

/**
 * The form most callers use; same as observeEx(context, observer).
 */
fun <T> LiveData<T>.observeInContext(context: Context?, observer: Observer<in T>) {
    observeEx(context, observer)
}

@JvmName("observeInContextOf")
fun <T> observeInContext(liveData: LiveData<T>, context: Context?, observer: Observer<in T>) {
    liveData.observeEx(context, observer)
}

/**
 * The view model of the ViewModelStoreOwner found in the context chain; null when there is none.
 */
inline fun <reified T : ViewModel> Context?.viewModel(): T? {
    // ViewModelProvider returns the instance of T already held in the owner's store, or creates
    // one with the default factory. Repeated calls through the same owner therefore share one
    // instance.
    return findViewModelStoreOwner()?.let { ViewModelProvider(it).get(T::class.java) }
}

/** observeEx(context) under the other names callers use. */
fun <T> LiveData<T>.observe(context: Context?, observer: Observer<in T>) = observeEx(context, observer)
fun <T> LiveData<T>.observeWith(context: Context?, observer: Observer<in T>) = observeEx(context, observer)
fun <T> LiveData<T>.observeLiveData(context: Context?, observer: Observer<in T>) = observeEx(context, observer)
fun <T> LiveData<T>.observeData(context: Context?, observer: Observer<in T>) = observeEx(context, observer)
fun <T> LiveData<T>.observeSafely(context: Context?, observer: Observer<in T>) = observeEx(context, observer)
fun <T> LiveData<T>.observeWithContext(context: Context?, observer: Observer<in T>) = observeEx(context, observer)
/**
 * Resolves to the Dialog overload of observeEx, so delivery depends on the dialog being shown.
 */
fun <T> LiveData<T>.observeInDialog(dialog: Dialog?, observer: Observer<in T>) = observeEx(dialog, observer)
/**
 * This JVM name avoids a clash with the extension observe above, which compiles to the same static
 * signature.
 */
@JvmName("observeOf")
fun <T> observe(liveData: LiveData<T>, context: Context?, observer: Observer<in T>) = liveData.observeEx(context, observer)

/** Null values are not delivered. */
fun <T> LiveData<T>.observeNonNull(context: Context?, observer: (T & Any) -> Unit) =
    observeEx(context) { if (it != null) observer(it) }

fun getFragmentActivity(context: Context?) = context.findFragmentActivity()
@JvmName("findViewModelStoreOwnerOf")
fun findViewModelStoreOwner(context: Context?) = context.findViewModelStoreOwner()

/** The functions above in the object form (`ViewModelExKt.observe(liveData, context) {}`). */
object ViewModelExKt {
    fun <T> observe(liveData: LiveData<T>, context: Context?, observer: Observer<in T>) = liveData.observeEx(context, observer)
}
