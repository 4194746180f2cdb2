package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.intro.SmartCardIntroFragment

/**
 * The different-user dialog's "log out and continue": ends the session, then creation goes on.
 */
internal class LogOutAndContinueAction(private val fragment: SmartCardIntroFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.logoutAndContinue()
    }
}
