package com.selvemex.idk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel

/**
 * The picture review screens keep their view model across configuration changes under this name.
 * The factory reads the screen's own arguments and view, so the view model belongs to the screen.
 */
internal inline fun <reified VM : ViewModel> Fragment.navGraphSelvemexActivityRetainedViewModels(noinline factory: () -> VM): Lazy<VM> =
    viewModels(factoryProducer = ViewModelFactoryProvider(factory))
