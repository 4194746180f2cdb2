package com.selvemex.sdk

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.selvemex.testsupport.Await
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import standin.backend.LoginRoutes
import standin.backend.StandInServer

/**
 * The configure job behind the secret check: feature flags, locale, version and the root check of
 * a configured SDK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelvemexSDKBehindTheCheckTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer().start().install(LoginRoutes)
    }

    @After
    fun stopServer() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun featureFlagsOfTheConfigurationAreEnabledOnTheSdk() {

        val sdk = BehindTheCheck.configure(context, server, featureFlags = listOf("disableEvidenceUpload", "customForgotPinButton", "firebaseDynamicLinks"))

        assertTrue(sdk.isFeatureFlagEnabled(FeatureFlag.DISABLE_EVIDENCE_UPLOAD))
        assertTrue(sdk.isFeatureFlagEnabled(FeatureFlag.CUSTOM_FORGOT_PIN_BUTTON))
        assertFalse(sdk.isFeatureFlagEnabled(FeatureFlag.DISABLE_SERVICE_REGISTRATION))
    }

    @Test
    fun theLocaleSetOnTheSdkGoesWithTheNextRequest() {
        val sdk = BehindTheCheck.configure(context, server)
        server.state.addUser("alice", "secret")

        sdk.setLocale("nl")
        Await.result<LoginState> { success, failure -> sdk.loginService.validateUserName("alice", success, failure) }

        val request = server.requests.last()
        assertEquals("nl", request.header("X-Locale"))
        assertEquals("stand-in-api-key", request.header("apiKey"))
        assertTrue(request.header("User-Agent")!!.startsWith("SelvemexSDK/"))
    }

    @Test
    fun aDeviceModelOutsideAsciiGoesWithTheRequestAsQuestionMarks() {
        ShadowBuild.setModel("Nova 青春版")
        val sdk = BehindTheCheck.configure(context, server)
        server.state.addUser("alice", "secret")

        Await.result<LoginState> { success, failure -> sdk.loginService.validateUserName("alice", success, failure) }

        assertTrue(server.requests.last().header("User-Agent")!!.contains("; Nova ???; "))
    }

    @Test
    fun theVersionIsTheHiddenStringAsTheCodeDecodesIt() {
        // The encoded version text is blank in the source, so it decodes to an empty string.
        assertEquals("", BehindTheCheck.configure(context, server).version)
    }

    @Test
    fun aDeviceWithASuPackageIsRooted() {
        val sdk = BehindTheCheck.configure(context, server)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "eu.chainfire.supersu"
            applicationInfo = ApplicationInfo().apply { packageName = "eu.chainfire.supersu" }
        })

        assertTrue(sdk.isDeviceRooted())
    }

}
