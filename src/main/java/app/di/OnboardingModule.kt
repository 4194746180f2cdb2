/*
 * Declares onboarding Koin bindings: app-wide singletons exposed as OnboardingRepository and
 * LocalRepository, plus an OnboardingViewModel scoped to OnboardingActivity and built from one
 * resolved dependency.
 */
package app.di

import com.selvemex.view.onboarding.OnboardingActivity
import com.selvemex.view.onboarding.OnboardingViewModel
import localdata.LocalDataSource
import localdata.LocalRepository
import onboarding.DataSource
import onboarding.DefaultRepository
import onboarding.OnboardingRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val onboardingModule = module {

    // OnboardingRepository and its local repository
    single { DefaultRepository(DataSource(androidContext()), get()) as OnboardingRepository }
    // The cast makes Koin register this singleton under the LocalRepository type rather than under
    // LocalDataSource.
    single { LocalDataSource() as LocalRepository }

    scope<OnboardingActivity> {
        // OnboardingViewModel
        viewModel { OnboardingViewModel(get()) }
    }
}
