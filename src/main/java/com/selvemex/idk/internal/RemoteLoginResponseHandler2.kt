/*
 * Reacts to an SDK response in the remote-login flow. Unless the view model's closeFlow is true,
 * it resets view state to pending and result state to idle, then runs the secondary action with
 * the night-mode flag.
 */
package com.selvemex.idk.internal

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.remotelogin.base.BaseRemoteLoginViewModel
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginFragment
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginResult
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginState

internal class RemoteLoginResponseHandler2(
    private val fragment: RemoteLoginFragment<*, *>,
    private val context: Context,
) : (SelvemexIDKResponse) -> Unit {
    override fun invoke(response: SelvemexIDKResponse) {
        val defaultRequestCode = RemoteLoginFragment.defaultRequestCode
        val viewModel = fragment.viewModel
        val mode = context.isNightMode()
        // The !! throws if closeFlow holds no value yet, so it must be set before any response
        // arrives.
        val shouldClose = viewModel.closeFlow.value!!

        if (!shouldClose) with(viewModel) {
            viewState.value = RemoteLoginState.Pending
            resultState.value = RemoteLoginResult.IdleState

            onSecondaryAction(mode)
        }
    }
}
