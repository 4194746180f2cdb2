package app.viewmodel

import app.definition.DefinitionOptions
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import kotlin.reflect.KClass

/** A module's definition is Koin's own. */
typealias BeanDefinition<T> = org.koin.core.definition.BeanDefinition<T>

/**
 * Koin's definition in the given scope. kind counts from 1 in Koin's order: 1 a single, 2 a
 * factory. options are not read (see DefinitionOptions).
 */
fun <T> BeanDefinition(
    scope: ScopeDefinition,
    primaryType: KClass<*>,
    definition: Definition<T>,
    kind: Int,
    secondaryTypes: List<KClass<*>>,
    options: DefinitionOptions
): BeanDefinition<T> = BeanDefinition(scope.qualifier, primaryType, null, definition, Kind.entries[kind - 1], secondaryTypes)
