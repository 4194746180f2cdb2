/*
 * Callback for when nothing should happen; invoking it returns Unit.
 */
package com.selvemex.idk.notifications

internal object NoOpCallback: () -> Unit {
    override fun invoke() = Unit
}
