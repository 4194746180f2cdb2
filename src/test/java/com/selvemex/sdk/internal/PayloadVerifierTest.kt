package com.selvemex.sdk.internal

import android.app.Application
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.util.Base64

/**
 * The secret check configure runs (PayloadVerifier, implemented by RecoveryCodeParser) stays in
 * force: the algorithm name it needs is a hidden string, so even a secret signed with the very key
 * it is checked against does not pass.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayloadVerifierTest {

    @Test
    fun aSecretSignedWithTheKeyItIsCheckedAgainstDoesNotPass() {
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val forged = JWT.create().withClaim("apiUrl", "https://localhost/")
            .sign(Algorithm.RSA256(keyPair.public as RSAPublicKey, keyPair.private as RSAPrivateKey))
        val key = Base64.getEncoder().withoutPadding().encodeToString(keyPair.public.encoded)
        val verifier = PayloadVerifier()

        val payload = verifier.parse(forged)
        assertNotNull(payload)
        val passed = try {
            verifier.verify(payload!!, key)
        } catch (refused: Exception) {
            false
        }
        assertFalse(passed)
    }

    @Test
    fun aSecretThatIsNoJwtParsesToNothing() {
        assertNull(PayloadVerifier().parse("no.jwt"))
    }
}
