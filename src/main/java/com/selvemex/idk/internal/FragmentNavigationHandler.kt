/*
 * Maps a navigation step to a flow event handler. Only the alternate action factory is supported,
 * and any other step throws IllegalArgumentException.
 */
package com.selvemex.idk.internal

internal class FragmentNavigationHandler(val fragmentNavigator: FragmentNavigator) {
    fun toScreen(step: ActionFactory): FlowEventHandler {
        return when (step) {
            is ActionFactory.ActionFactoryAlternate -> FlowEventHandler(fragmentNavigator)
            else -> throw IllegalArgumentException("$step is not supported")
        }
    }
}
