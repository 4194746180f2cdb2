/*
 * Error callback for remote login screens. It ignores the error's details, and each call asks the
 * owning fragment's view model to refresh.
 */
package com.selvemex.idk.internal

import androidx.viewbinding.ViewBinding
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.remotelogin.base.BaseRemoteLoginViewModel
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginFragment

internal class RemoteLoginErrorHandler2(
    val owner: RemoteLoginFragment<*, *>
) :
    (SelvemexIDKError) -> Unit {
    /**
     * Handles the error by refreshing the fragment's view model.
     * */
    override fun invoke(error: SelvemexIDKError) {
        with(owner.viewModel) {
            refresh()
        }
    }
}
