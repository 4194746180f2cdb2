/*
 * On each call, gets the fragment's view model and launches FirebaseTokenOnConfirmAction in that
 * view model's coroutine scope.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import kotlinx.coroutines.launch

internal class FirebaseTokenLaunchLambda(
    private val fragment: RegisterConfirmedFragment,
) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.getViewModel()
        // Because it runs in viewModelScope, the action is cancelled when the view model is
        // cleared.
        viewModel.viewModelScope.launch { FirebaseTokenOnConfirmAction(viewModel).invoke() }
    }
}
