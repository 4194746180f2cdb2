/*
 * View model behind the update screen: it opens the app store through the injected
 * AppStoreService, and it hands lifecycle-event handling to a BreadcrumbsLoggingViewModel built
 * from the default SDK helpers and this class's name.
 */
package com.selvemex.view.alleren

import androidx.lifecycle.ViewModel
import appstore.AppStoreService
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.services.SdkHelpers

internal class AlleRenViewModel(
    private val appStoreService: AppStoreService
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel by BreadcrumbsLoggingViewModel(
    SdkHelpers.defaultInstance,
    AlleRenViewModel::class.java.name
) {

    fun openAppStore() {
        appStoreService.openAppStore()
    }
}
