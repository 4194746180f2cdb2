/*
 * Declares two Koin modules: module holds the app's services and the view models built on them,
 * and dataModule holds storage and store services. Each single is created once, on first request,
 * and each get() is resolved by the type of the constructor parameter it fills. A get() with no
 * matching definition among the loaded modules fails when its single or view model is first
 * created.
 */
package app.di

import alleren.AlleRenObserverImpl
import alleren.AlleRenPresenter
import alleren.AlleRenServiceImpl
import alleren.AlleRenStorage
import alleren.RemoteConfigStorage
import appstore.AppStoreService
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
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.TOTPService
import com.selvemex.services.SessionMonitor
import com.selvemex.view.alleren.AlleRenViewModel
import com.selvemex.view.menu.authenticators.AuthenticatorsViewModel
import com.selvemex.view.splash.SplashViewModel
import com.vdurmont.semver4j.Semver
import ocr.acknowledgments.AcknowledgmentSource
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

        // Watches the lifecycle of the whole process rather than that of one activity.
        single<SessionMonitor> { ApplicationStateObserverImpl(ProcessLifecycleOwner.get().lifecycle) }
        single<ScreenResolution> { AlleRenPresenter(androidApplication()) }
        // The app version is read when this single is first created, not when the module is
        // declared.
        single<CandidateTracker> { AlleRenServiceImpl(appVersion(androidContext()), get()) }
        single<AuthRepository> { AlleRenObserverImpl(get(), get(), get()) }

        // Each view model is built on request for its owner, and its get() calls are filled from
        // the singles above by parameter type.
        viewModel { SplashViewModel(get(), get(), get(), get()) }
        viewModel { AlleRenViewModel(get()) }
        viewModel { AuthenticatorsViewModel(get()) }
    }

    val dataModule = module {
        single<AlleRenStorage> { RemoteConfigStorage() }
        single { AppStoreService(androidContext()) }
        single { AcknowledgmentSource(androidContext(), get()) }
        // TOTPService is not built here: it is the totpService of the SelvemexSDK single, so it
        // belongs to that SDK instance.
        single<TOTPService> { get<SelvemexSDK>().totpService }
    }

    /**
     * The version the manifest gives the app, e.g. "6.9.0".
     */
    private fun appVersion(context: android.content.Context): Semver =
        Semver(context.packageManager.getPackageInfo(context.packageName, 0).versionName, Semver.SemverType.LOOSE)
}
