package com.selvemex.idk.internal

import androidx.annotation.LayoutRes
import org.koin.androidx.scope.ScopeActivity

/**
 * Base of the kit's Koin-driven activities: shows [layout] and owns a Koin scope for the
 * activity's lifetime, from which its view model and screens are taken.
 */
internal abstract class BaseIdkActivity(@LayoutRes layout: Int) : ScopeActivity(layout)
