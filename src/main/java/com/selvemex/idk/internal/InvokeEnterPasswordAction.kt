/*
 * Adapts the password fragment's back handler into a zero-argument callback that runs it on each
 * call.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordFragment

internal class InvokeEnterPasswordAction(private val workflowFragment: EnterPasswordFragment) :
    Function0<Unit> {
    override fun invoke() {
        workflowFragment.backHandler.invoke()
    }

}
