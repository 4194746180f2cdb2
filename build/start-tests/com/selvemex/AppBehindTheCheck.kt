package com.selvemex

import android.content.Context
import android.content.ContextWrapper
import app.bootstrap.KoinConfigurator
import com.google.firebase.FirebaseApp
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.services.SdkHelpers
import com.selvemex.testsupport.BehindTheCheck
import org.koin.core.context.startKoin
import org.robolectric.RuntimeEnvironment
import standin.backend.LoginRoutes
import standin.backend.StandInServer

/**
 * Test support: the app as DDYApplication leaves it once the secret check has passed. Firebase
 * starts as FirebaseInitProvider starts it, Koin through the app's own KoinConfigurator, the SDK
 * from the SDK's test support (its injector pointed at the local stand-in server), and the IDK as
 * SelvemexIDK.configure goes on after the SDK's configure.
 */
object AppBehindTheCheck {

    private var server: StandInServer? = null

    fun start(): DDYApplication {
        val context = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context)
        }
        val application = DDYApplication()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(application, context)
        startKoin(KoinConfigurator(application))
        val standIn = StandInServer().start().install(LoginRoutes).also { server = it }
        BehindTheCheck.configure(application, standIn)
        configureIdk(application)
        return application
    }

    /** Stops the stand-in server and forgets the configured SDK. */
    fun stop() {
        BehindTheCheck.reset()
        server?.shutdown()
        server = null
    }

    /** The rest of IDKImpl.configure, the steps after its call of the SDK's configure. */
    private fun configureIdk(context: Context) {
        val idk = SelvemexIDK.instance as IDKImpl
        idk.sdkProvider().setLocale(context.getString(com.selvemex.idk.R.string.common_locale))
        IDKImpl::class.java.getDeclaredMethod("initInjectors", Context::class.java, IDKLogger::class.java)
            .apply { isAccessible = true }
            .invoke(idk, context, SdkHelpers.defaultInstance)
        IDKImpl::class.java.getDeclaredMethod("clearMediaStorageService").apply { isAccessible = true }.invoke(idk)
        IDKImpl::class.java.getDeclaredField("isConfigured").apply { isAccessible = true }.setBoolean(idk, true)
        if (idk.sdkProvider().let { it as com.selvemex.sdk.SelvemexSDK }.isDeviceRooted()) {
            idk.unsupportedDeviceIntent = UnsupportedDeviceActivity.createIntent(context)
        }
    }
}
