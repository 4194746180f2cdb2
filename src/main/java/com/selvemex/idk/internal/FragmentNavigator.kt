package com.selvemex.idk.internal

/**
 * Shows a step's fragment with its transition; the workflow view model publishes it to the
 * Activity.
 */
internal typealias FragmentNavigator = (FragmentTransition) -> Unit
