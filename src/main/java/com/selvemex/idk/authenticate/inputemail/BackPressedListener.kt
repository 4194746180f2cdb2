/*
 * Back handler given to the error dialog; sends InputEmailEvent.Back through the fragment's
 * workflow.
 */
package com.selvemex.idk.authenticate.inputemail

internal class BackPressedListener(private val fragment: AuthenticateInputEmailFragment) : () -> Unit {
    override fun invoke() = fragment.sendWorkflowEvent(InputEmailEvent.Back)
}
