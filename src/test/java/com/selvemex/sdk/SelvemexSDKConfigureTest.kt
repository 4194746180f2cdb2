package com.selvemex.sdk

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey

/**
 * configure checks the signed secret against a key the code hides: no secret gets through it here,
 * and a refused secret leaves the SDK unconfigured.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelvemexSDKConfigureTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun forgetInstance() = BehindTheCheck.reset()

    @Test
    fun configureRefusesTheShippedSecretAndStaysUnconfigured() {
        val sdk = SelvemexSDK.getInstance()

        assertThrows(Throwable::class.java) { sdk.configure(context, SHIPPED_SECRET) }

        assertThrows(SelvemexSDKError.NotConfigured::class.java) { sdk.loginService }
        assertThrows(SelvemexSDKError.NotConfigured::class.java) { sdk.isDeviceRooted() }
    }

    @Test
    fun configureRefusesASecretSignedWithAnotherKey() {
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val forged = JWT.create()
            .withClaim("apiUrl", "https://localhost/")
            .withClaim("apiKey", "forged")
            .withClaim("actionPayloadValidationKey", "")
            .withClaim("tlsPinningValidationKey", "")
            .withClaim("urlScheme", "ddy")
            .withArrayClaim("featureFlags", arrayOf("disableEvidenceUpload"))
            .sign(Algorithm.RSA256(keyPair.public as RSAPublicKey, keyPair.private as RSAPrivateKey))
        val sdk = SelvemexSDK.getInstance()

        assertThrows(Throwable::class.java) { sdk.configure(context, forged, false) }

        assertThrows(SelvemexSDKError.NotConfigured::class.java) { sdk.userService }
    }

    @Test
    fun anEmptyOrUndecodableSecretIsInvalidInput() {
        val sdk = SelvemexSDK.getInstance()

        assertThrows(SelvemexSDKError.InvalidInput::class.java) { sdk.configure(context, "") }
        assertThrows(SelvemexSDKError.InvalidInput::class.java) { sdk.configure(context, "no.jwt") }
    }

    companion object {
        /** The secret the app ships (DDYApplication). */
        private const val SHIPPED_SECRET = "eyJ0eXAiOiJKV1QiLCJhbGciOiJSUzI1NiJ9.eyJhcGlVcmwiOiJodHRwczovL2FwaS5kaWdpZGVudGl0eS5ldS8iLCJhcGlLZXkiOiJCWEtIYWdpcE95TVI3eWFNMU93T3hKS1p6N1JNT0ZObCIsImFjdGlvblBheWxvYWRWYWxpZGF0aW9uS2V5IjoiTUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUF2N1lLZFhvdkhVN2xCdk5BOHdFcENHZ0ZvcnY1TXVZM213NlAvbEJUZnNYWWNTWGxtRWNWbkM4SkR2RjFUYlYvS0I0dHEySFo1cUtHU3FFMWhRL3NweEZjRFZId2t5bXUzQ2ZKeXMvV3RiUWtudkhsU1JDa2srNXhzcFVpTWp5ZGduOUN5OHZFeURYQjN6cDlMRW5DSlN3MEFudHVBa3JmcGV4WTRIL2Q5YWMyVXZ2citxdWdhQ1o1UDh2YUl6b3g5TVUwZVhEZFRScFZYTnozMllIVmpDV3h5MjRWWnlseTFtUnpNREpyTVJWRUk4QzRZQXpIYURQOWZJSWF1VEpYem1WbWh5MEhBclc0Q1VIdTl2LzBGUGRRckUvSFBFKzBiNEpuSk45SURMZlZEZTlpSmFTdkV0c1FxUXpUUHYvU3cvR0xVamFwWlBidVA4dURLVXJpTFFJREFRQUIiLCJ0bHNQaW5uaW5nVmFsaWRhdGlvbktleSI6Ik1JSUJJakFOQmdrcWhraUc5dzBCQVFFRkFBT0NBUThBTUlJQkNnS0NBUUVBMEZ2cDhNWEFScHVQdHlDMithaXZUQzU5SDFudVE4cGx1TmFpK1dsUzk3TEd6Y2pLbGtQc290dkU2OUhyZzk1aUpUbWZhR3hUSVBkUlprVnVJd1lWZlhqc3N4cnlaYXVwSmc3MG12VnFxUm0zb1Y0bEI2ZVlwTmhkRVlrWWJwNzYwS0pmMDU2eVNBRUtaUVhaMytoVWZmMVpVek9pVCs5bkh1MXNhZUxoK3Fvc24rMUF2Ym16RG5WanNwOTUxN1RvZytRR0hJVUpuME5NRDlUOHZXNWEvb0k3QmFPU0FpSHJHcERrMlkrcTI0d251V3VIR3VUUEYzbjJMdmwzVWpmSklPakJSb2lyNG9PdzI1KzJCUmtaKzJWTVViVUk4VXpuNjJxdXJ0QXhFZE9BQXk2K0xIMGRjVVJsZUVScm1SNWFrS0gwRDlYSmRabHdObTVPUzZuMkN3SURBUUFCIiwidXJsU2NoZW1lIjoiZGR5IiwiZmVhdHVyZUZsYWdzIjpbImZpcmViYXNlRHluYW1pY0xpbmtzIl19.C315Ppcc4QOIUFgjRwCexvW6Znz2i0zafCeE0_SKmR_3L2U8MEhqmCIUEwnWyb4UQS7K5bLzR3yYrAgV8E9FUpsL483VZs2pV7lFo2kGAlKMOa1nyvjk3kP4XuMnhw-2Rn5i7sUgcpIbh_0UBrGBJf6tKmCIiJ8S8p7ucEAu4ho6hOv5c0dAFFThQzWeynf6mFG9Xp459VYuip93ALzkKBryZM5dyeiMrnmGcrB3E7Ly5NZ0bcPCqHaG6D8wRW8FQElHeVzg40oYUDBonE1TmrhP7JEPcLsJSHvFFggONUXjHHIbtZ-0c8Tp70GvN4NpmkRI7Q61HEtS_ARVGVkQJg"
    }
}
