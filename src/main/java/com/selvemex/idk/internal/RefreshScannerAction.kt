/*
 * Clears the owner fragment's picture row first and then reloads it.
 */
package com.selvemex.idk.internal

internal class RefreshScannerAction(private val owner: DeleteAccountConfirmFragment) : () -> Unit {
    override fun invoke() {
        owner.binding.pictureRow.reset()
        owner.binding.pictureRow.refresh()
    }
}
