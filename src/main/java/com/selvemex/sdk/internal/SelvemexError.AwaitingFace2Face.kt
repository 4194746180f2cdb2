/*
 * Declares the Retrofit endpoints for the login flow and, nested inside them, a crypto
 * implementation of getLoginService that builds and reads device-binding payloads. generateVault
 * creates an RSA key pair and random 16-byte secrets, held in a ProductNotPurchased. Every other
 * method takes that vault, so the vault must be created first and kept for later calls.
 * buildBindPreparation sends the vault's public key, and bindDevice checks the server's signed
 * reply and returns the vault secrets in encrypted form. The later methods decrypt a 16-byte value
 * from a server payload with one vault key, append the PIN, and encrypt the result under another
 * vault key.
 */
package com.selvemex.sdk.internal

import android.util.Base64
import com.selvemex.sdk.network.resources.AccountReactivationRemoteResource
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.TermsAgreementRemoteResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.UUID
import kotlin.random.asKotlinRandom

/**
 * Each method returns a Retrofit Call that the caller must execute or enqueue. Paths are relative
 * to the Retrofit base URL, and each Path argument fills the matching brace.
 */
interface AwaitingFace2Face {
    @GET("logins/{authentication_id}")
    fun getLogin(@Path("authentication_id") authenticationId: String): Call<LoginRemoteResource>

    @POST("logins/{authentication_id}/resend_otp")
    fun resendOtp(@Path("authentication_id") authenticationId: String): Call<Unit>

    @PUT("logins/{authentication_id}/terms_agreement")
    fun putTermsAgreement(
        @Path("authentication_id") authenticationId: String,
        @Body termsAgreementModel: TermsAgreementRemoteResource
    ): Call<Unit>

    @POST("logins/{authentication_id}/authenticators/{authenticator_id}/start")
    fun startAuthenticator(
        @Path("authentication_id") authenticationId: String,
        @Path("authenticator_id") authenticatorId: String,
        @Body authenticator: AuthenticatorRemoteResource
    ): Call<Unit>

    @POST("logins/{authentication_id}/authenticators/{authenticator_id}/restart")
    fun restartAuthenticator(
        @Path("authentication_id") authenticationId: String,
        @Path("authenticator_id") authenticatorId: String,
        @Body authenticator: AuthenticatorRemoteResource
    ): Call<Unit>

    @PUT("logins/{authentication_id}/authenticators/{authenticator_id}/confirm")
    fun confirmAuthenticator(
        @Path("authentication_id") authenticationId: String,
        @Path("authenticator_id") authenticatorId: String,
        @Body authenticator: AuthenticatorRemoteResource
    ): Call<Unit>

    @POST("logins/{authentication_id}/account_reactivation")
    fun accountReactivation(
        @Path("authentication_id") authenticationId: String,
        @Body accountReactivation: AccountReactivationRemoteResource
    ): Call<Unit>

    /**
     * The include string is sent as the query parameter include[] alongside the JSON body.
     */
    @POST("logins")
    fun createLogin(@Body login: LoginRemoteResource, @Query("include[]") include: String): Call<LoginRemoteResource>

    @PUT("logins/{authentication_id}")
    fun updateLogin(
        @Path("authentication_id") authenticationId: String,
        @Body login: LoginRemoteResource,
        @Query("include[]") include: String
    ): Call<LoginRemoteResource>

    /**
     * Sends the same request shape as updateLogin; only the path parameter name differs.
     */
    @PUT("logins/{id}")
    fun updateLoginById(
        @Path("id") loginId: String,
        @Body login: LoginRemoteResource,
        @Query("include[]") include: String
    ): Call<LoginRemoteResource>

    @POST("logins/refresh")
    fun refreshLogin(@Body login: LoginRemoteResource): Call<LoginRemoteResource>

    /**
     * Holds no state of its own: all key material travels in the vault argument, so one instance
     * can serve any number of vaults.
     */
    class CryptoImpl(): getLoginService {
        // Each call yields a new key pair and new random secrets. It returns null only when no RSA
        // provider exists; any other exception propagates.
        override fun generateVault(): ProductNotPurchased? {
            try {
                val generator = (KeyPairGenerator.getInstance("RSA")).apply {
                    initialize(2048)
                }
                val keyPair = generator.genKeyPair()
                val priv = keyPair.private as RSAPrivateKey
                val pub = keyPair.public as RSAPublicKey
                val privateKey = priv.encoded
                // Modulus and exponent are kept as decimal strings from BigInteger.toString(), and
                // buildBindPreparation sends them unchanged.
                val modulus = pub.modulus.toString()
                val exponent = pub.publicExponent.toString()
                // Wraps SecureRandom as a Kotlin Random, so each nextBytes(16) below draws 16
                // bytes from SecureRandom.
                val random = SecureRandom().asKotlinRandom()
                val hashKey = random.nextBytes(16)
                val sharedSecret = random.nextBytes(16)
                val authKey = random.nextBytes(16)
                val wrapKey = random.nextBytes(16)
                val nonce = random.nextBytes(16)
                val seed = random.nextBytes(16)
                val deviceKeyId = random.nextBytes(16)
                // Generate UUID and convert to bytes
                val uuid = UUID.randomUUID()
                val mostSigBits = uuid.mostSignificantBits
                val leastSigBits = uuid.leastSignificantBits
                // The 16 bytes are the high long followed by the low long, big-endian, which is
                // ByteBuffer's default order.
                val uuidBuffer = ByteBuffer.allocate(16)
                uuidBuffer.putLong(mostSigBits)
                uuidBuffer.putLong(leastSigBits)
                // Argument order must match the ProductNotPurchased constructor: the UUID bytes
                // come before deviceKeyId.
                return ProductNotPurchased(
                    privateKey,
                    modulus,
                    exponent,
                    hashKey,
                    sharedSecret,
                    authKey,
                    wrapKey,
                    nonce,
                    seed,
                    uuidBuffer.array(),
                    deviceKeyId
                )
            } catch (e: NoSuchAlgorithmException) {
                return null
            }
        }

        // Copies only the public key strings into a new BindPreparation; no secret leaves the
        // vault here.
        override fun buildBindPreparation(vault: ProductNotPurchased): BindPreparation {
            val bindPreparation = com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation()
            bindPreparation.phone_pub_key_mod = vault.rsaPublicModulusDecimal
            bindPreparation.phone_pub_key_exp = vault.rsaPublicExponentDecimal
            return bindPreparation
        }

        // Returns null if the payload is shorter than 77 bytes, a server key part is missing, the
        // signature fails, or the output would not fit in 368 bytes.
        override fun bindDevice(
            vault: ProductNotPurchased,
            scid: String,
            bindPreparation: BindPreparation
        ): BindVerification? {
            // Base64.decode throws IllegalArgumentException on malformed input rather than
            // returning null.
            val verifyPayload = Base64.decode(bindPreparation.payload, Base64.DEFAULT)
            if (verifyPayload.size < 77) return null

            // The server key arrives as hex and is read below as an unsigned BigInteger (signum
            // 1), so a leading high bit does not make it negative.
            val modHex = bindPreparation.rsa_pub_key_mod ?: return null
            val expHex = bindPreparation.rsa_pub_key_exp ?: return null

            val modBytes = hexToBytes(modHex)
            val expBytes = hexToBytes(expHex)

            // The first 77 bytes are signed, the remainder is the signature
            val signature = ByteArray(verifyPayload.size - 77)
            System.arraycopy(verifyPayload, 77, signature, 0, signature.size)

            val signedPayload = ByteArray(77)
            System.arraycopy(verifyPayload, 0, signedPayload, 0, 77)

            // Example: a 100-byte payload gives bytes 0–76 as the signed part and the remaining 23
            // bytes as the signature.
            val sigOk = verifySignature(
                BigInteger(1, modBytes),
                BigInteger(1, expBytes),
                signedPayload,
                signature
            )
            if (!sigOk) return null

            val nonce = ByteArray(16)
            // The nonce is bytes 61–76, which lie inside the signed part, so the signature check
            // above covers it.
            System.arraycopy(verifyPayload, 61, nonce, 0, nonce.size)

            // 112 bytes in seven 16-byte slots: deviceKeyId, sharedSecret, authKey, wrapKey,
            // nonce, seed, then scid.
            val joined = ByteArray(16 * 7)
            System.arraycopy(vault.deviceKeyId, 0, joined, 0, 16)
            System.arraycopy(vault.sharedSecret, 0, joined, 16, 16)
            System.arraycopy(vault.authKey, 0, joined, 32, 16)
            System.arraycopy(vault.wrapKey, 0, joined, 48, 16)
            System.arraycopy(vault.nonce, 0, joined, 64, 16)
            System.arraycopy(vault.seed, 0, joined, 80, 16)

            val scBytes = scid.toByteArray(Charsets.UTF_8)
            // Copies exactly 16 bytes of the scid's UTF-8 form. An scid shorter than 16 bytes
            // makes arraycopy throw, and bytes past 16 are ignored.
            System.arraycopy(scBytes, 0, joined, 96, 16)

            val xor = ByteArray(16)
            // The key is the server nonce XOR the vault hashKey, byte by byte; for example 0x0F
            // xor 0xF0 gives 0xFF.
            for (i in nonce.indices) {
                xor[i] = (nonce[i].toInt() xor vault.hashKey[i].toInt()).toByte()
            }

            val joinedCipher = encrypt(joined, xor, defaultParams())

            // Encrypt hashKey with RSA using modulus and public exponent
            val hashKeyCipher = rsaEncrypt(BigInteger(1, modBytes), BigInteger(1, expBytes), vault.hashKey)

            // Both ciphertexts are packed into a fixed 368-byte buffer, and any unused tail stays
            // zero.
            val result = ByteArray(368)
            if (joinedCipher.size + hashKeyCipher.size > result.size) return null
            System.arraycopy(joinedCipher, 0, result, 0, joinedCipher.size)
            System.arraycopy(hashKeyCipher, 0, result, joinedCipher.size, hashKeyCipher.size)

            // Base64.DEFAULT inserts line breaks into the encoded string.
            return BindVerification().apply {
                payload = Base64.encodeToString(result, Base64.DEFAULT)
            }
        }

        // The private key is rebuilt from its PKCS#8 bytes on every call.
        override fun decryptUnlock(
            vault: ProductNotPurchased,
            pin: String,
            bindVerification: BindVerification
        ): UnlockVerification? {
            val privateKeySpec = PKCS8EncodedKeySpec(vault.rsaPrivateKeyEncoded)
            val keyFactory = KeyFactory.getInstance("RSA")
            val rsaPriv = keyFactory.generatePrivate(privateKeySpec) as RSAPrivateKey

            val payload = Base64.decode(bindVerification.payload, Base64.DEFAULT)
            val wrappedPuc = Base64.decode(bindVerification.wrapped_decrypted_puc, Base64.DEFAULT)
            // Checked after both decodes; 52 bytes are enough to read bytes 36–51 below.
            if (payload.size < 52) return null

            val iv = ByteArray(16)
            // Bytes 36–51 of the payload are decrypted with deviceKeyId, and the first 16 bytes of
            // the result are used.
            System.arraycopy(payload, 36, iv, 0, 16)
            val key = vault.deviceKeyId
            val deviceEncryptedUuid = decrypt(iv, key, defaultParams()) ?: return null
            if (deviceEncryptedUuid.size < 16) return null

            // rsaDecrypt returns a String; its UTF-8 form must have at least 8 bytes.
            val pucDecRaw = rsaDecrypt(rsaPriv, wrappedPuc)
            val pucBytes = pucDecRaw.toByteArray(Charsets.UTF_8)
            if (pucBytes.size < 8) return null

            val followUpIv = ByteArray(16)
            // The first 8 bytes of that UTF-8 form go into the second half of the block, and bytes
            // 0–7 stay zero.
            System.arraycopy(pucBytes, 0, followUpIv, 8, 8)

            // 48 bytes in three 16-byte slots: the decrypted value, followUpIv, then the PIN. A
            // longer PIN is cut to 16 bytes; a shorter one, such as "1234", fills bytes 32–35 and
            // leaves the rest zero.
            val joined = ByteArray(48)
            System.arraycopy(deviceEncryptedUuid, 0, joined, 0, 16)
            System.arraycopy(followUpIv, 0, joined, 16, 16)
            System.arraycopy(pin.toByteArray(Charsets.UTF_8), 0, joined, 32, minOf(pin.toByteArray(Charsets.UTF_8).size, 16))

            val sharedKey = vault.sharedSecret

            val result = encrypt(joined, sharedKey, defaultParams())

            return UnlockVerification().apply {
                this.payload = Base64.encodeToString(result, Base64.DEFAULT)
            }
        }

        // Reads bytes 36–83 (48 bytes), decrypts them with deviceKeyId, then encrypts the first 16
        // result bytes plus the PIN with sharedSecret.
        override fun verifyAuthorization(
            vault: ProductNotPurchased,
            pin: String,
            authorizedPreparation: AuthorizedPreparation
        ): AuthorizeVerification? {
            val verifyPayload = Base64.decode(authorizedPreparation.payload, Base64.DEFAULT)
            // At least 84 bytes are needed to read bytes 36–83.
            if (verifyPayload.size < 84) return null

            val iv = ByteArray(48)
            System.arraycopy(verifyPayload, 36, iv, 0, 48)
            val deviceEncryptedUuid = decrypt(iv, vault.deviceKeyId, defaultParams()) ?: return null
            if (deviceEncryptedUuid.size < 16) return null

            val aad = ByteArray(16)
            System.arraycopy(deviceEncryptedUuid, 0, aad, 0, 16)

            // 32 bytes: the decrypted value, then the PIN. The whole PIN is copied, so it must
            // encode to at most 16 UTF-8 bytes; a shorter PIN leaves trailing zeros.
            val joined = ByteArray(32)
            System.arraycopy(aad, 0, joined, 0, 16)
            System.arraycopy(pin.toByteArray(Charsets.UTF_8), 0, joined, 16, pin.toByteArray(Charsets.UTF_8).size)

            val result = encrypt(joined, vault.sharedSecret, defaultParams())

            return AuthorizeVerification().apply {
                payload = Base64.encodeToString(result, Base64.DEFAULT)
            }
        }

        // Decrypts with deviceKeyId and encrypts with sharedSecret, the same key pair
        // verifyAuthorization uses.
        override fun signPayload(
            pin: String,
            payload: String,
            vault: ProductNotPurchased
        ): String? {
            return unwrapAuthPayload(pin, payload, vault.deviceKeyId, vault.sharedSecret)
        }

        // Same steps as signPayload, but decrypts with authKey and encrypts with wrapKey.
        override fun signAuthPayload(
            pin: String,
            payload: String,
            vault: ProductNotPurchased
        ): String? {
            return unwrapAuthPayload(pin, payload, vault.authKey, vault.wrapKey)
        }

        // Works like verifyAuthorization, but with caller-chosen keys and an output sized exactly
        // to the PIN, so the PIN is neither padded nor cut.
        private fun unwrapAuthPayload(
            pin: String,
            payload: String,
            aadKey: ByteArray,
            verifyKey: ByteArray
        ): String? {
            val pinBytes = pin.toByteArray(Charsets.UTF_8)
            val decoded = Base64.decode(payload, Base64.DEFAULT)

            // Any other length throws instead of returning null, so callers must catch it; a null
            // result means only a failed decrypt or a short plaintext.
            if (decoded.size != 84) {
                throw RuntimeException("verify_auth_payload should be exactly 84 bytes")
            }

            val iv = ByteArray(48)
            System.arraycopy(decoded, 36, iv, 0, 48)

            val decryptedUuid = decrypt(iv, aadKey, defaultParams()) ?: return null
            if (decryptedUuid.size < 16) return null

            val aad = ByteArray(16)
            System.arraycopy(decryptedUuid, 0, aad, 0, 16)

            // Example: the PIN "1234" gives 16 + 4 = 20 bytes.
            val joined = ByteArray(aad.size + pinBytes.size)
            System.arraycopy(aad, 0, joined, 0, aad.size)
            System.arraycopy(pinBytes, 0, joined, aad.size, pinBytes.size)

            val result = encrypt(joined, verifyKey, defaultParams())

            return Base64.encodeToString(result, Base64.DEFAULT)
        }
    }
}
