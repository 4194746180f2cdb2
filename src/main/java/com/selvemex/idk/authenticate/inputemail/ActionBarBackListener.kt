/*
 * Action-bar close handler that sends InputEmailEvent.Back through the fragment's workflow.
 */
package com.selvemex.idk.authenticate.inputemail

internal class ActionBarBackListener(private val fragment: AuthenticateInputEmailFragment) : () -> Unit {
    override fun invoke() = fragment.sendWorkflowEvent(InputEmailEvent.Back)
}
