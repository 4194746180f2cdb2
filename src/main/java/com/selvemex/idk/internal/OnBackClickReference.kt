/*
 * Finishes EnterTotpFragment with its result, first setting resultCode to 930 when show is true.
 */
package com.selvemex.idk.internal

internal class OnBackClickReference(
    private val fragment: EnterTotpFragment,
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            fragment.resultCode = 930
        }
        fragment.finishWithResult()
    }
}
