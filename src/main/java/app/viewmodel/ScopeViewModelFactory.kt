/*
 * A ViewModel factory that ignores the creation extras and builds each requested class by passing
 * its Java class to ViewModelInstantiator.createViewModel.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.extras.CreationExtras
import kotlin.reflect.KClass

object ScopeViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return ViewModelInstantiator.createViewModel(
            modelClass.java
        )
    }
}
