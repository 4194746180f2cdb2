/*
 * Builds the logged-in SDK that the wallet tests share, and waits for LiveData values under
 * Robolectric. loggedIn configures the SDK against the given server through BehindTheCheck and
 * adds a user to the server's state. It then validates the name and the password through Await,
 * and creates RepositoriesInjector from that SDK. It creates the ServicesInjector lock only when
 * none exists yet. A test must call loggedIn before it reads RepositoriesInjector.getInstance.
 * awaitValue polls: it drains the main looper, reads the value and sleeps, until accept takes a
 * value or the deadline passes.
 */
package com.selvemex.idk.profile

import android.app.Application
import android.content.Context
import android.nfc.NfcManager
import android.os.Looper
import androidx.biometric.BiometricManager
import androidx.lifecycle.LiveData
import com.selvemex.idk.internal.AesGcmCipher
import com.selvemex.idk.internal.LastUsedSmartCardStore
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInServer
import java.io.File

/**
 * Tests only: behind the secret check, a user logged in against the stand-in back end, and the
 * identity kit's two injectors built from the configured SDK, as IDKImpl builds them at start.
 */
internal object WalletTestSetup {

    /**
     * Drops every breadcrumb and exception, so view models built in the tests log nothing.
     */
    val logger = object : IDKLogger {
        override fun logBreadcrumb(breadcrumb: String) {}
        override fun logException(throwable: Throwable) {}
    }

    fun loggedIn(context: Application, server: StandInServer): SelvemexSDK {
        val sdk = BehindTheCheck.configure(context, server)
        server.state.addUser("alice", "secret")
        // The name step's result is not asserted; only the password step below is checked to be
        // Success.
        Await.result<LoginState> { s, f -> sdk.loginService.validateUserName("alice", s, f) }
        assertEquals(LoginState.Success, Await.result<LoginState> { s, f -> sdk.loginService.validatePassword("secret", s, f) })
        RepositoriesInjector.create(
            LastUsedSmartCardStore(context.getSharedPreferences("wallet-test", Context.MODE_PRIVATE)),
            sdk
        )
        // getInstance throws IllegalStateException while no lock exists, so only the first call in
        // a process creates one. Later calls keep that lock, along with the SdkFeatureFlagChecker
        // that was built from the first call's SDK.
        try {
            ServicesInjector.lock.getInstance()
        } catch (notYet: IllegalStateException) {
            ServicesInjector.lock.create(
                BiometricManager.from(context),
                AesGcmCipher(),
                logger,
                context.getSystemService(Context.NFC_SERVICE) as NfcManager,
                File(context.filesDir, "pictures"),
                File(context.filesDir, "videos"),
                SdkFeatureFlagChecker(sdk),
            )
        }
        return sdk
    }

    /** Runs the main looper until [liveData] holds a value that [accept] takes. */
    fun <T> awaitValue(liveData: LiveData<T>, timeoutMillis: Long = 20_000, accept: (T) -> Boolean = { true }): T {
        // The deadline is wall-clock time; the default 20_000 ms gives 20 seconds.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Runs the tasks posted to the main looper, so values posted there are set before they
            // are read.
            shadowOf(Looper.getMainLooper()).idle()
            // A null value is never accepted; a value that accept rejects is also skipped, and
            // polling goes on.
            liveData.value?.let { if (accept(it)) return it }
            // The deadline is checked only after a read, so a value that arrives at the last
            // moment is still returned.
            if (System.currentTimeMillis() > end) throw AssertionError("no value within $timeoutMillis ms (last: ${liveData.value})")
            // Gives the threads off the main looper, such as the SDK's network callbacks, time to
            // post.
            Thread.sleep(5)
        }
    }
}
