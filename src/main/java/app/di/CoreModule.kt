package app.di

import alleren.AlleRenObserverImpl
import alleren.AlleRenPresenter
import alleren.AlleRenServiceImpl
import alleren.AuthRepository
import alleren.CandidateTracker
import alleren.ScreenResolution
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.services.ApplicationStateObserverImpl
import com.selvemex.services.CrashReporter
import com.selvemex.services.SdkHelpers
import com.selvemex.services.SessionMonitor
import com.selvemex.view.splash.SplashViewModel
import com.vdurmont.semver4j.Semver
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The app's own services: crash reports, the forced-update watch, the store's review, and the
 * splash screen that starts from them.
 */
object CoreModule {

    val module = module {
        single<IDKLogger> { SdkHelpers.defaultInstance }
        single { CrashReporter(FirebaseCrashlytics.getInstance()) }
        single<ReviewManager> { ReviewManagerFactory.create(androidContext()) }

        single<SessionMonitor> { ApplicationStateObserverImpl(ProcessLifecycleOwner.get().lifecycle) }
        single<ScreenResolution> { AlleRenPresenter(androidApplication()) }
        single<CandidateTracker> { AlleRenServiceImpl(appVersion(androidContext()), get()) }
        single<AuthRepository> { AlleRenObserverImpl(get(), get(), get()) }

        viewModel { SplashViewModel(get(), get(), get(), get()) }
    }

    val dataModule = module {
        single<alleren.AlleRenStorage> { alleren.RemoteConfigStorage() }
    }

    /**
     * The version the manifest gives the app, e.g. "6.9.0".
     */
    private fun appVersion(context: android.content.Context): Semver =
        Semver(context.packageManager.getPackageInfo(context.packageName, 0).versionName, Semver.SemverType.LOOSE)
}
