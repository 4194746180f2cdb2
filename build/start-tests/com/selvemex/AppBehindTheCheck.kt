package com.selvemex

import android.content.Context
import android.content.ContextWrapper
import app.bootstrap.KoinConfigurator
import com.google.firebase.FirebaseApp
import org.koin.core.context.startKoin
import org.robolectric.RuntimeEnvironment

/**
 * Test support: the app as DDYApplication leaves it once the secret check has passed. Firebase
 * starts as FirebaseInitProvider starts it, Koin through the app's own KoinConfigurator, and the
 * SDK from the SDK's test support (its injector pointed at the local stand-in server).
 */
object AppBehindTheCheck {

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
        // TODO SDK test support: BehindTheCheck
        return application
    }
}
