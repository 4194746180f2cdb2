/*
 * Response handler for remote login screens: whatever response arrives, it asks the fragment's
 * view model to retry, passing whether the context is in night mode.
 */
package com.selvemex.idk.internal

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.remotelogin.base.BaseRemoteLoginViewModel
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginFragment

internal class RemoteLoginResponseHandler(
    private val fragment: RemoteLoginFragment<*, *>,
    private val context: Context): (SelvemexIDKResponse) -> Unit {

    override fun invoke(response: SelvemexIDKResponse) = fragment.viewModel.retryWithState(context.isNightMode())
}
