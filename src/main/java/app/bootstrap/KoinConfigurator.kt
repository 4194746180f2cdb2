package app.bootstrap

import app.acknowledgments.AcknowledgmentsModule
import app.di.ApiModule
import app.di.CodecModule
import app.di.CoreModule
import app.di.MainViewModelModule
import app.di.MoreModule
import app.di.NetworkModule
import app.di.OnboardingModule
import app.di.ScanQRModule
import app.viewmodel.ScopeDefinition
import com.selvemex.DDYApplication
import common.Statics
import dsl.toModule
import td.KoinApplication
import xd.Level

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
    override fun invoke(koinApplication: KoinApplication) {
        // Every call below targets koinApplication.koin; b is used both as the logger property and
        // as the module-loading call.
        with(koinApplication.koin) {
            // Logger of the Koin container
            b = pd.AndroidLogger()

            // ================================================================
            // Phase 1: Android context
            // ================================================================
            if (b.c(Level.INFO)) {
                b.b("[init] declare Android Context", Level.INFO)
            }
            // Each call loads one module built from the application; both come before the
            // application modules.
            b(listOf(od.b_2(application).toModule()))
            b(listOf(od.d_2(application).toModule()))

            // ================================================================
            // Phase 2: Application modules (loaded in a single pass)
            // ================================================================
            val modules = listOf(
                CoreModule.module,
                CoreModule.dataModule,
                CodecModule.module,
                NetworkModule.module,
                ScanQRModule.module,
                MoreModule.module,
                AcknowledgmentsModule.module,
                OnboardingModule.module,
                ApiModule.module,
                MainViewModelModule.module
            )

            // Both branches load the same module list; the INFO branch only adds timing and a
            // definition count to the log.
            if (b.c(Level.INFO)) {
                // Measure the load time and log it with the number of definitions
                val duration = Statics.measureDuration(td.c_2(koinApplication, modules))
                // Sums c.size over all values of a.b, e.g. entries of sizes 3 and 5 report 8
                // definitions.
                val count = a.b.values.map { it.c.size }.sum()
                b.b("loaded $count definitions - $duration ms", Level.INFO)
            } else {
                // Same list without timing, so no measuring work is done below INFO.
                b(modules)
            }

            // ================================================================
            // Phase 3: Root scope
            // ================================================================
            if (b.c(Level.INFO)) {
                // Measure the context creation time and log it
                val duration = Statics.measureDuration(td.d_2(koinApplication))
                b.b("create context - $duration ms", Level.INFO)
            } else if (a.e == null) {
                // Create the root scope if it does not exist yet
                a.e = a.a("-Root-", ScopeDefinition.d, null)
            }

            // Loaded last, after the root scope step, in both logging branches.
            b(listOf(rd.b_2.g.toModule()))
        }
    }

}
