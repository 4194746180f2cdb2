package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.Scope

/**
 * Creates the requested view model by resolving it from [scope] with the given [params].
 */
class ViewModelFactory(val scope: Scope, val params: ViewModelParams<*>) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored; the result is whatever params.clazz resolves to, cast to T without a
     * check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return scope.get(
            params.initializer,
            params.clazz,
            params.qualifier
        ) as T
    }
}
