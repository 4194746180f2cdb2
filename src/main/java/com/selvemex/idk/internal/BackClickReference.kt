/*
 * Sets the fragment's result code to 930 only when the flag is true, then always navigates back.
 */
package com.selvemex.idk.internal

internal class BackClickReference(private val fragment: EnterSmsFragment) : (Boolean) -> Unit {

    override fun invoke(handled: Boolean) {
        if (handled) {
            fragment.resultCode = 930
        }
        fragment.navigateBack()
    }
}
