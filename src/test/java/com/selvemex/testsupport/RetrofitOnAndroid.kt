package com.selvemex.testsupport

import android.os.Looper
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import retrofit2.Retrofit

/**
 * Tests only: lets Retrofit see Android under Robolectric, as it does on a device, so that it hands
 * its callbacks to the main looper (its AndroidMainExecutor) instead of running them on OkHttp's
 * threads. Retrofit 2.11 decides this once, when its Platform class initializes, from the system
 * property java.vm.name ("Dalvik" on a device); the JVM's own name is reported here. The name is
 * changed only while that class initializes and is put back at once, so OkHttp and every other
 * library still see the JVM. The SDK's code is untouched.
 *
 * Robolectric runs this before every test (registered in META-INF/services); the first test of a
 * sandbox comes here before Robolectric has made its main looper, so the set-ups that build the SDK's
 * clients (BehindTheCheck, StandInConnection) call [ensure] too.
 */
class RetrofitOnAndroid : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        if (Looper.getMainLooper() != null) ensure()
    }

    companion object {

        @Synchronized
        fun ensure() {
            val vmName = System.getProperty(VM_NAME)
            System.setProperty(VM_NAME, "Dalvik")
            val platform = try {
                Class.forName("retrofit2.Platform", true, Retrofit::class.java.classLoader)
            } finally {
                System.setProperty(VM_NAME, vmName)
            }
            val callbackExecutor = platform.getDeclaredField("callbackExecutor").apply { isAccessible = true }.get(null)
            checkNotNull(callbackExecutor) {
                "Retrofit's platform was set up before RetrofitOnAndroid.ensure(): its callbacks would run on OkHttp's threads"
            }
        }

        private const val VM_NAME = "java.vm.name"
    }
}
