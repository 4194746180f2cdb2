/*
 * A no-argument action that starts the switch to the forgot-password workflow on the fragment's
 * view model.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EnterPasswordLaunchAction(private val viewModelHolder: EnterPasswordFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = viewModelHolder.viewModel
        // Launches on the IO dispatcher in viewModelScope, so invoke returns at once and the work
        // is cancelled with that scope.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.switchToForgotPasswordWorkflow()
        }
    }
}
