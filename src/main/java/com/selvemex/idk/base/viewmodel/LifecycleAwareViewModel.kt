package com.selvemex.idk.base.viewmodel

/**
 * Implemented by view models that react to LifecycleEvent values.
 */
internal interface LifecycleAwareViewModel {
    fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent)
}
