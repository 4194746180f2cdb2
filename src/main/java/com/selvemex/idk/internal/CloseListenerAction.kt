/*
 * Closes the owner fragment first, then dismisses the owner's listener.
 */
package com.selvemex.idk.internal

internal class CloseListenerAction(private val owner: PictureZoomFragment) : () -> Unit {
    override operator fun invoke() {
        owner.close()
        owner.listener.dismiss()
    }
}
