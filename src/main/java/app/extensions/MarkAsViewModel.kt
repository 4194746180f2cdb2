package app.extensions

import app.viewmodel.BeanDefinition

/**
 * Marks a view model's definition. Koin 3 keeps no such mark: its viewModel declaration is a plain
 * factory, as the definition already is, so nothing is recorded.
 */
fun markAsViewModel(definition: BeanDefinition<*>) {
}
