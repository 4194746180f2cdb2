package injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.resolveViewModel as koinResolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * The view model of [clazz] kept in [owner]'s store, built from the definitions of [scope].
 */
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> resolveViewModel(
    scope: Lazy<Scope>,
    owner: ViewModelStoreOwner,
    clazz: KClass<T>,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): T = koinResolveViewModel(
    clazz,
    owner.viewModelStore,
    null,
    (owner as? androidx.lifecycle.HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: androidx.lifecycle.viewmodel.CreationExtras.Empty,
    qualifier,
    scope.value,
    parameters
)
