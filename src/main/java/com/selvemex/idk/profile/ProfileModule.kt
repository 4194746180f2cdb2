/*
 * Koin module that registers a ProfileContainerViewModel and three screen factories inside the
 * scope of ProfileContainerActivity. It also registers an unscoped ProfileViewModel. Both view
 * models take the SDK singleton, the smart card repository and the kit's logger, plus a
 * breadcrumbs logger tagged with the view model's class name.
 */
package com.selvemex.idk.profile

import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.internal.FallbackHandler
import com.selvemex.idk.internal.PlaceholderState
import com.selvemex.idk.internal.ProfileMapper
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The profile container (ProfileContainerActivity): its view model and screens live in the
 * activity's scope; the profile screen's view model is taken from the kit's injectors, as the
 * wallet's view models are.
 */
internal val profileModule = module {
    scope<ProfileContainerActivity> {
        viewModel {
            val logger = ServicesInjector.lock.getInstance().logger
            ProfileContainerViewModel(
                SelvemexSDK.getInstance(),
                RepositoriesInjector.getInstance().smartCardRepository,
                logger,
                BreadcrumbsLoggingViewModel(logger, ProfileContainerViewModel::class.java.name)
            )
        }
        // Each request builds a new fragment; the parameters are destructured by position, so
        // callers must pass them in this order and with these types.
        factory { (placeholderState: PlaceholderState) -> FirstFragment(placeholderState) }
        factory { (fallbackHandler: FallbackHandler) -> SecondFragment(fallbackHandler) }
        factory { (pin: String, smartcard: SmartCard) -> ThirdFragment(pin, smartcard) }
    }
    // Declared outside the activity scope, so it resolves from the fragment's viewModel() delegate
    // without that scope.
    viewModel {
        val logger = ServicesInjector.lock.getInstance().logger
        ProfileViewModel(
            SelvemexSDK.getInstance(),
            RepositoriesInjector.getInstance().smartCardRepository,
            RepositoriesInjector.getInstance().authRepository,
            ProfileMapper(),
            logger,
            BreadcrumbsLoggingViewModel(logger, ProfileViewModel::class.java.name)
        )
    }
}
