/*
 * Registers a MoreViewModel factory scoped to MoreFragment, passing the SelvemexSDK instance and
 * one Koin-resolved dependency.
 */
package app.di

import com.selvemex.sdk.SelvemexSDK
import com.selvemex.view.menu.more.MoreFragment
import com.selvemex.view.menu.more.MoreViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val moreModule = module {

    scope<MoreFragment> {
        // MoreViewModel
        viewModel { MoreViewModel(SelvemexSDK.getInstance(), get()) }
    }
}
