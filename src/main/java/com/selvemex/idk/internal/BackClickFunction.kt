/*
 * On a back click it sets the fragment's dialog style first, then always runs checkCondition.
 */
package com.selvemex.idk.internal

internal class BackClickFunction(private val receiver: EnterOtpFragment) : (Boolean) -> Unit {
    override fun invoke(backClick: Boolean) {
        if (backClick) {
            receiver.dialogStyle = 930
        }
        receiver.checkCondition()
    }
}
