/*
 * When invoked, shows a generic error with a dismiss option through the lost-access error notifier
 * of the fragment's view model.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import com.selvemex.idk.internal.ErrorInfo

internal class ShowSmartCardErrorLambda(private val fragment: RemoteSmartCardLoginFragment) : () -> Unit {

    override fun invoke() {
        with(fragment) {
            viewModel.lostAccessHandler.errorNotifier
                .show(ErrorInfo.Generic, ErrorInfo.Dismiss)
        }
    }
}
