package com.selvemex.idk.profile.dangerzone.deactivateaccount

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.internal.AccountDeactivationState
import com.selvemex.idk.internal.AuthResult
import com.selvemex.idk.internal.DeactivateAccountCoroutine
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.BackendState
import standin.backend.LoginRoutes
import standin.backend.ProfileRoutes
import standin.backend.StandInServer

/**
 * Danger zone, deactivating the account: the start asks the back end for a code and keeps the
 * request's payload; confirming with the code that was sent deactivates the account on the back end,
 * while a wrong code is told as such and leaves the account active.
 *
 * The SDK's answers arrive on OkHttp's threads here (on a device Retrofit's Android platform hands
 * them to the main thread), so the view models' live data take values from any thread, as
 * androidx's InstantTaskExecutorRule arranges.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeactivateAccountTest {

    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK
    private lateinit var user: BackendState.User

    @Before
    fun setUp() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) {
                Handler(Looper.getMainLooper()).post(runnable)
            }
            override fun isMainThread(): Boolean = true
        })
        server = StandInServer().start().install(LoginRoutes, ProfileRoutes)
        sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
        user = server.state.users.values.single()
    }

    @After
    fun tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null)
        BehindTheCheck.reset()
        server.shutdown()
    }

    private fun requestCode(): ConfirmDeactivateAccountViewModel {
        val start = StartDeactivateAccountViewModel(userService = sdk.userService, idkLogger = WalletTestSetup.logger)
        DeactivateAccountCoroutine(start).run()
        val requested = WalletTestSetup.awaitValue(start.state)
        assertTrue(requested is AccountDeactivationState.Success)
        val payload = (requested as AccountDeactivationState.Success).payload
        return ConfirmDeactivateAccountViewModel(
            payload,
            sdk.userService,
            WalletTestSetup.logger,
            BreadcrumbsLoggingViewModel(WalletTestSetup.logger, ConfirmDeactivateAccountViewModel::class.java.name),
        )
    }

    @Test
    fun startThenCodeDeactivatesTheAccount() {
        val confirm = requestCode()

        confirm.deactivateAccount(ProfileRoutes.sentCode(server.state, "deactivation_request", user.id)!!)

        // Dismissed is what the confirm screen turns into its success step.
        assertEquals(AuthResult.Dismissed, WalletTestSetup.awaitValue(confirm.state))
        assertTrue(user.deactivated)
    }

    @Test
    fun wrongCodeLeavesTheAccountActive() {
        val confirm = requestCode()
        val sent = ProfileRoutes.sentCode(server.state, "deactivation_request", user.id)!!

        confirm.deactivateAccount(sent.map { if (it == '9') '0' else it + 1 }.joinToString(""))

        // Completed is what the confirm screen shows as the wrong-code dialog.
        assertEquals(AuthResult.Completed, WalletTestSetup.awaitValue(confirm.state))
        assertFalse(user.deactivated)
    }
}
