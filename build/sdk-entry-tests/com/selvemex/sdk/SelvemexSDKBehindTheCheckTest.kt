package com.selvemex.sdk

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.selvemex.sdk.jwt.SDKConfig
import com.selvemex.sdk.jwt.SelvemexJWTDecoder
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
    fun featureFlagsAreTheKnownNamesOfTheSecretsPayload() {
        val shipped = SDKConfig.parse(SelvemexJWTDecoder(SHIPPED_SECRET).payload)
        assertEquals("ddy", shipped.urlScheme)
        assertTrue(shipped.featureFlagSet.isEmpty())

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

    companion object {
        private const val SHIPPED_SECRET = "eyJ0eXAiOiJKV1QiLCJhbGciOiJSUzI1NiJ9.eyJhcGlVcmwiOiJodHRwczovL2FwaS5kaWdpZGVudGl0eS5ldS8iLCJhcGlLZXkiOiJCWEtIYWdpcE95TVI3eWFNMU93T3hKS1p6N1JNT0ZObCIsImFjdGlvblBheWxvYWRWYWxpZGF0aW9uS2V5IjoiTUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUF2N1lLZFhvdkhVN2xCdk5BOHdFcENHZ0ZvcnY1TXVZM213NlAvbEJUZnNYWWNTWGxtRWNWbkM4SkR2RjFUYlYvS0I0dHEySFo1cUtHU3FFMWhRL3NweEZjRFZId2t5bXUzQ2ZKeXMvV3RiUWtudkhsU1JDa2srNXhzcFVpTWp5ZGduOUN5OHZFeURYQjN6cDlMRW5DSlN3MEFudHVBa3JmcGV4WTRIL2Q5YWMyVXZ2citxdWdhQ1o1UDh2YUl6b3g5TVUwZVhEZFRScFZYTnozMllIVmpDV3h5MjRWWnlseTFtUnpNREpyTVJWRUk4QzRZQXpIYURQOWZJSWF1VEpYem1WbWh5MEhBclc0Q1VIdTl2LzBGUGRRckUvSFBFKzBiNEpuSk45SURMZlZEZTlpSmFTdkV0c1FxUXpUUHYvU3cvR0xVamFwWlBidVA4dURLVXJpTFFJREFRQUIiLCJ0bHNQaW5uaW5nVmFsaWRhdGlvbktleSI6Ik1JSUJJakFOQmdrcWhraUc5dzBCQVFFRkFBT0NBUThBTUlJQkNnS0NBUUVBMEZ2cDhNWEFScHVQdHlDMithaXZUQzU5SDFudVE4cGx1TmFpK1dsUzk3TEd6Y2pLbGtQc290dkU2OUhyZzk1aUpUbWZhR3hUSVBkUlprVnVJd1lWZlhqc3N4cnlaYXVwSmc3MG12VnFxUm0zb1Y0bEI2ZVlwTmhkRVlrWWJwNzYwS0pmMDU2eVNBRUtaUVhaMytoVWZmMVpVek9pVCs5bkh1MXNhZUxoK3Fvc24rMUF2Ym16RG5WanNwOTUxN1RvZytRR0hJVUpuME5NRDlUOHZXNWEvb0k3QmFPU0FpSHJHcERrMlkrcTI0d251V3VIR3VUUEYzbjJMdmwzVWpmSklPakJSb2lyNG9PdzI1KzJCUmtaKzJWTVViVUk4VXpuNjJxdXJ0QXhFZE9BQXk2K0xIMGRjVVJsZUVScm1SNWFrS0gwRDlYSmRabHdObTVPUzZuMkN3SURBUUFCIiwidXJsU2NoZW1lIjoiZGR5IiwiZmVhdHVyZUZsYWdzIjpbImZpcmViYXNlRHluYW1pY0xpbmtzIl19.C315Ppcc4QOIUFgjRwCexvW6Znz2i0zafCeE0_SKmR_3L2U8MEhqmCIUEwnWyb4UQS7K5bLzR3yYrAgV8E9FUpsL483VZs2pV7lFo2kGAlKMOa1nyvjk3kP4XuMnhw-2Rn5i7sUgcpIbh_0UBrGBJf6tKmCIiJ8S8p7ucEAu4ho6hOv5c0dAFFThQzWeynf6mFG9Xp459VYuip93ALzkKBryZM5dyeiMrnmGcrB3E7Ly5NZ0bcPCqHaG6D8wRW8FQElHeVzg40oYUDBonE1TmrhP7JEPcLsJSHvFFggONUXjHHIbtZ-0c8Tp70GvN4NpmkRI7Q61HEtS_ARVGVkQJg"
    }
}
