package app.bootstrap

import android.app.Application
import android.content.Context
import app.acknowledgments.acknowledgmentsModule
import app.di.ApiModule
import app.di.CodecModule
import app.di.CoreModule
import app.di.mainViewModelModule
import app.di.moreModule
import app.di.NetworkModule
import app.di.onboardingModule
import app.di.scanQRModule
import com.selvemex.DDYApplication
import com.selvemex.idk.profile.profileModule
import org.koin.android.logger.AndroidLogger
import org.koin.androidx.fragment.koin.fragmentFactory
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level
import org.koin.core.time.measureDuration
import org.koin.dsl.module

/**
 * Koin start-up declaration for [DDYApplication].
 *
 * Sets the logger, declares the Android context, loads the application modules,
 * creates the root scope and loads one more module at the end.
 *
 * @see KoinApplication
 */
class KoinConfigurator(val application: DDYApplication) : (KoinApplication) -> Unit {

    /**
     * Configures and initializes all Koin modules.
     *
     * @param koinApplication Koin configuration builder
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(koinApplication: KoinApplication) {
        // Every call below targets koinApplication.koin; b is used both as the logger property and
        // as the module-loading call.
        with(koinApplication.koin) {
            // Logger of the Koin container
            setupLogger(AndroidLogger())

            // ================================================================
            // Phase 1: Android context
            // ================================================================
            if (logger.isAt(Level.INFO)) {
                logger.info("[init] declare Android Context")
            }
            // Each call loads one module built from the application; both come before the
            // application modules.
            loadModules(listOf(module { single<Context> { application } }))
            loadModules(listOf(module { single<Application> { application } }))

            // ================================================================
            // Phase 2: Application modules (loaded in a single pass)
            // ================================================================
            val modules = listOf(
                CoreModule.module,
                CoreModule.dataModule,
                CodecModule.module,
                NetworkModule.module,
                scanQRModule,
                moreModule,
                acknowledgmentsModule,
                onboardingModule,
                ApiModule.module,
                mainViewModelModule,
                profileModule
            )

            // Both branches load the same module list; the INFO branch only adds timing and a
            // definition count to the log.
            if (logger.isAt(Level.INFO)) {
                // Measure the load time and log it with the number of definitions
                val duration = measureDuration { loadModules(modules) }
                // The number of definitions the instance registry holds after the load.
                val count = instanceRegistry.size()
                logger.info("loaded $count definitions - $duration ms")
            } else {
                // Same list without timing, so no measuring work is done below INFO.
                loadModules(modules)
            }

            // ================================================================
            // Phase 3: Root scope
            // ================================================================
            if (logger.isAt(Level.INFO)) {
                // Measure the context creation time and log it
                val duration = measureDuration { createEagerInstances() }
                logger.info("create context - $duration ms")
            } else {
                // The root scope is made by the scope registry; what is left is its eager singles.
                createEagerInstances()
            }

            // Loaded last, after the root scope step, in both logging branches: the fragment
            // factory, through which Koin builds the fragments the modules declare.
            koinApplication.fragmentFactory()
        }
    }

}
