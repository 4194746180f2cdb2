/*
 * Bundles what ViewModelFactory needs to resolve a view model: its class, qualifier and optional
 * parameter initializer, plus an optional store.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModelStore
import androidx.savedstate.SavedStateRegistryOwner
import app.keys.ValueProvider
import app.values.ValueArray
import kotlin.reflect.KClass

class ViewModelParams<T : Any>(
    val clazz: KClass<T>,
    val qualifier: ValueProvider?,
    val initializer: (() -> ValueArray)?,
    val store: ViewModelStore?
) {
    val owner: SavedStateRegistryOwner? = null
}
