/*
 * Builds the closeable coroutine scope used by view models, preferring the immediate main
 * dispatcher.
 */
package app.viewmodel

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun createViewModelScope(): CloseableCoroutineScope {
    // Fall back to an empty context when no main dispatcher is available
    var dispatcher: CoroutineContext
    // Accessing Main throws these when no main dispatcher is available. Coroutines launched in the
    // scope then fall back to Dispatchers.Default.
    try {
        dispatcher = Dispatchers.Main.immediate
    } catch(e: NotImplementedError) {
        dispatcher = EmptyCoroutineContext
    } catch(e: IllegalStateException){
        dispatcher = EmptyCoroutineContext
    }
    // SupervisorJob stops one failing child from cancelling its siblings.
    return CloseableCoroutineScope(dispatcher + SupervisorJob())
}

const val VIEW_MODEL_SCOPE_KEY =
    "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY"
