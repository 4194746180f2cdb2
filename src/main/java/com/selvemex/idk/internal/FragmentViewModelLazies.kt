package com.selvemex.idk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel

/*
 * The workflow screens create their view models from a factory function under three names: one
 * scoped to the fragment (lazyViewModel, fragmentViewModel) and one scoped to the host activity
 * (activityScopedViewModel). The factory runs on first read, once per scope.
 */

internal inline fun <reified VM : ViewModel> Fragment.lazyViewModel(noinline factory: () -> VM): Lazy<VM> =
    viewModels(factoryProducer = ViewModelFactoryProvider(factory))

internal inline fun <reified VM : ViewModel> Fragment.fragmentViewModel(noinline factory: () -> VM): Lazy<VM> =
    viewModels(factoryProducer = ViewModelFactoryProvider(factory))

internal inline fun <reified VM : ViewModel> Fragment.activityScopedViewModel(noinline factory: () -> VM): Lazy<VM> =
    activityViewModels(factoryProducer = ViewModelFactoryProvider(factory))

internal inline fun <reified VM : ViewModel> Fragment.viewModelLazyFlows(noinline factory: () -> VM): Lazy<VM> =
    viewModels(factoryProducer = ViewModelFactoryProvider(factory))

internal inline fun <reified VM : ViewModel> Fragment.viewModel(noinline factory: () -> VM): Lazy<VM> =
    viewModels(factoryProducer = ViewModelFactoryProvider(factory))

/** The notification screens name the fragment-scoped view model flowViewModel. */
internal inline fun <reified VM : ViewModel> Fragment.flowViewModel(noinline factory: () -> VM): Lazy<VM> =
    viewModels(factoryProducer = ViewModelFactoryProvider(factory))

/** Scoped to the host (the workflow activity), so its screens share the view model. */
internal inline fun <reified VM : ViewModel> Fragment.parentViewModels(noinline factory: () -> VM): Lazy<VM> =
    activityViewModels(factoryProducer = ViewModelFactoryProvider(factory))
