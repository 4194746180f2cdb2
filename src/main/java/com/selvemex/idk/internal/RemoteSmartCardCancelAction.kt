package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment

internal class RemoteSmartCardCancelAction( val viewModel : RemoteSmartCardLoginFragment,
) : () -> Unit {
    /**
     * The viewModel property holds the fragment itself, and invoke calls that fragment's onConfirm.
     */
    override fun invoke() {
        with(viewModel) {
            onConfirm()
        }
    }
}
