package app.viewmodel

import app.keys.ValueProvider
import kotlin.reflect.KClass

// Deferred lookup that resolves the given class from the scope on first invocation
class LazyViewModelInit(
    val provider: Scope,
    val storeOwner: ValueProvider,
    val viewModelClass: KClass<*>,
    val factoryProducer: () -> Any
) : () -> Any {
    /**
     * Each call resolves again through the scope; this class keeps no result of its own.
     */
    override fun invoke(): Any {
        return provider.resolve(factoryProducer, viewModelClass, storeOwner)
    }
}
