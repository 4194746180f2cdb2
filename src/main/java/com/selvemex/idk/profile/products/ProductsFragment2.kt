package com.selvemex.idk.profile.products

import com.selvemex.idk.R
import com.selvemex.idk.internal.UploadStatus
import com.selvemex.idk.internal.getActionbar

/**
 * Service registration: only the services on offer; back returns to the wallet.
 */
internal class ProductsFragment2 : ProductsFragment() {

    override val sections: List<UploadStatus> = listOf(UploadStatus.AVAILABLE)

    override fun setupActionbar() {
        getActionbar()?.apply {
            title = getString(R.string.wallet_products_available)
            setBackAction { walletViewModel.handleBackNavigation() }
        }
    }
}
