package com.selvemex.idk.internal

import androidx.viewbinding.ViewBinding

import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.remotelogin.base.BaseRemoteLoginViewModel
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginFragment

/**
 * Error callback of a [RemoteLoginFragment]: any error is handed back to its view model.
 */
internal class RemoteLoginErrorHandler(private val fragmentAction: RemoteLoginFragment<*, *>) : (SelvemexIDKError) -> Unit {
    /**
     * The error value is not used: every error leads to the same view model refresh.
     */
    override fun invoke(error: SelvemexIDKError) {
        fragmentAction.viewModel.refresh()
    }
}
