/*
 * Clears the confirm-email fragment's code input, then shows the keyboard for retyping.
 */
package com.selvemex.idk.internal

internal class ClearCodeInputAction(
    private val fragment: RegisterConfirmEmailFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.binding.codeInput.clear()
        fragment.binding.codeInput.showKeyboard()
    }
}
