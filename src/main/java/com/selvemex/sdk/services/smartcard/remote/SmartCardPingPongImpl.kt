/*
 * Builds the phone side of a challenge exchange with the HSM: a fresh Vault of RSA keys and
 * 16-byte challenges, then Base64 payloads for bind, authorize, sign and unlock. Bind must come
 * first. createVerifyBindPayload sends the six challenges to the HSM, encrypted under the XOR of
 * the phone random and the HSM seed, and RSA-wraps the phone random for the HSM. Each later call
 * decrypts a block at a fixed offset of the HSM payload, using an HSM-to-phone challenge as the
 * AES key. It then returns its first 16 bytes plus the PIN, encrypted under the matching
 * phone-to-HSM challenge.
 */
package com.selvemex.sdk.services.smartcard.remote

import android.util.Base64
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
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
import kotlin.experimental.xor
import kotlin.random.asKotlinRandom

internal class SmartCardPingPongImpl : SmartCardPingPong {

    /**
     * Backed by SecureRandom, so each nextBytes(16) call draws a challenge or the phone random
     * from it.
     */
    private val random = SecureRandom().asKotlinRandom()

    /**
     * Returns null only when RSA is unavailable. The private key is kept in its PKCS#8 encoding,
     * which createVerifyUnlockPayload decodes again. The public modulus and exponent are stored as
     * decimal strings.
     */
    override fun generateNewVault(): Vault? {
        try {
            val keyGen = KeyPairGenerator.getInstance("RSA")
            keyGen.initialize(2048)
            val keyPair = keyGen.genKeyPair()
            val key = keyPair.private as RSAPrivateKey
            val pub = keyPair.public as RSAPublicKey
            return Vault(key.encoded
                    , pub.modulus.toString()
                    , pub.publicExponent.toString()
                    , random.nextBytes(16) //challenge from HSM to app for auth
                    , random.nextBytes(16) //challenge from app to HSM for auth
                    , random.nextBytes(16) //challenge from HSM to app for sign
                    , random.nextBytes(16) //challenge from app to HSM for sign
                    , random.nextBytes(16) //challenge from HSM to app for encryption
                    , random.nextBytes(16) //challenge from app to HSM for encryption
                    , randomUuidBytes()
                    , random.nextBytes(16) //phone random, sent to the HSM, combined with the HSM random into the key that encrypts the challenges
            )
        } catch (e: NoSuchAlgorithmException) {
            return null
        }

    }

    /**
     * Packs a random UUID into 16 bytes, most significant half first, because ByteBuffer writes
     * big-endian by default.
     */
    private fun randomUuidBytes(): ByteArray {
        val uuid = UUID.randomUUID()
        return ByteBuffer.allocate(16)
                .putLong(uuid.mostSignificantBits)
                .putLong(uuid.leastSignificantBits)
                .array()
    }

    /**
     * Decrypts bytes 36 to 83 of the decoded payload, which assumes at least 84 bytes; no size
     * check is made here, unlike in createVerifyPayload.
     */
    override fun createAuthorizeVerificationPayload(vault: Vault, pin: String, authorizedPreparation: AuthorizedPreparation): AuthorizeVerification? {
        val verifyAuthPayloadDecoded = Base64.decode(authorizedPreparation.payload, Base64.DEFAULT)
        val raw_decrypted_auth = decryptAES128CBC(
                verifyAuthPayloadDecoded.copyRange(36, 48),
                vault.authHSM2Phone,
                zeroIv)
        if (null != raw_decrypted_auth){
            val plain = raw_decrypted_auth.copyRange(0, 16)
            val data = vault.authPhone2HSM
            // Fixed 32-byte buffer: 16 bytes of challenge, then the PIN, zero-filled after it. A
            // PIN longer than 16 bytes makes arraycopy throw.
            val dataToEncrypt = ByteArray(32)
            System.arraycopy(plain, 0, dataToEncrypt, 0, plain.size)
            System.arraycopy(pin.toByteArray(), 0, dataToEncrypt, plain.size, pin.toByteArray().size)
            val encrypted = encryptAES128CBC(dataToEncrypt, data, zeroIv)
            val result = AuthorizeVerification()
            result.payload = Base64.encodeToString(encrypted, Base64.DEFAULT)
            return result
        } else {
            return null
        }
    }

    override fun createPrepareBindPayload(vault: Vault): BindPreparation {
        val result = BindPreparation()
        result.phone_pub_key_mod = vault.publicKeyModulus
        result.phone_pub_key_exp = vault.publicKeyExponent
        return result
    }

    override fun createVerifyAuthPayload(pin: String, payload: String, vault: Vault): String? {
        return createVerifyPayload(pin, payload, vault.authHSM2Phone, vault.authPhone2HSM)
    }

    /**
     * Shared by auth and sign verification, which differ only in which pair of challenges serves
     * as keys.
     */
    private fun createVerifyPayload(pin: String, payload: String, hsm2Phone: ByteArray, phone2Hsm: ByteArray): String? {
        val pinBytes = pin.toByteArray()
        val verifyAuthPayloadDecoded = Base64.decode(payload, Base64.DEFAULT)
        if (verifyAuthPayloadDecoded.size != 84) {
            throw RuntimeException("verify_auth_payload should be exactly 84 bytes")
        }
        // copyRange takes a start and a length, so this decrypts bytes 36 to 83, three blocks, of
        // which only the first is kept.
        val raw_decrypted_auth = decryptAES128CBC(
                verifyAuthPayloadDecoded.copyRange(36, 48),
                hsm2Phone,
                zeroIv)
        if (null != raw_decrypted_auth){
            val plain = raw_decrypted_auth.copyRange(0, 16)
            // Rounds up to whole AES blocks: a 16-byte challenge and a 4-byte PIN give (20 + 15) /
            // 16 * 16 = 32, with the last 12 bytes left zero.
            val dataToEncrypt = ByteArray((plain.size + pinBytes.size + 15) / 16 * 16)
            System.arraycopy(plain, 0, dataToEncrypt, 0, plain.size)
            System.arraycopy(pinBytes, 0, dataToEncrypt, plain.size, pinBytes.size)
            val encrypted = encryptAES128CBC(dataToEncrypt, phone2Hsm, zeroIv)
            return Base64.encodeToString(encrypted, Base64.DEFAULT)
        } else {
            return null
        }
    }

    /**
     * Returns null when a key part is missing or when the HSM signature over the first 77 payload
     * bytes does not verify. The HSM key arrives as hex, while the phone key is sent in decimal.
     */
    override fun createVerifyBindPayload(vault: Vault, scid: String, bindPreparation: BindPreparation): BindVerification? {
        val payload = Base64.decode(bindPreparation.payload, Base64.DEFAULT)
        bindPreparation.rsa_pub_key_mod?.let { mod_hex ->
            mod_hex.hexStringToByteArray()?.let { mod_bytes ->
                bindPreparation.rsa_pub_key_exp?.let { exp_hex ->
                    exp_hex.hexStringToByteArray()?.let { exp_bytes ->
                        if (isPayloadSignatureValid(payload, mod_bytes, exp_bytes)) {
                            val randomSeed = payload.randomSeedOf()
                            // Seven 16-byte blocks: six challenges, then the card id. scid must
                            // encode to at least 16 bytes, and only its first 16 are sent.
                            val data = ByteArray(7 * 16)
                            System.arraycopy(vault.authHSM2Phone, 0, data, 0, 16)
                            System.arraycopy(vault.authPhone2HSM, 0, data, 16, 16)
                            System.arraycopy(vault.signHSM2Phone, 0, data, 32, 16)
                            System.arraycopy(vault.signPhone2HSM, 0, data, 48, 16)
                            System.arraycopy(vault.encHSM2Phone, 0, data, 64, 16)
                            System.arraycopy(vault.encPhone2HSM, 0, data, 80, 16)
                            System.arraycopy(scid.toByteArray(), 0, data, 96, 16) // last 16 bytes hold the smart card id
                            //encryption key is a combination of vault.phoneRandom and the randomSeed received in payload (= HSM random)
                            val aesKey = ByteArray(randomSeed.size)
                            for (i in randomSeed.indices) {
                                aesKey[i] = (randomSeed[i] xor vault.phoneRandom[i]).toByte()
                            }
                            // The 112-byte AES output comes first, then the RSA-wrapped phone
                            // random; 256 bytes is the OAEP output size for a 2048-bit HSM
                            // modulus.
                            val buf = ByteArray(data.size + 256) //7*16 + 256 = 368
                            val encryptedPayload = encryptAES128CBC(data, aesKey, zeroIv)
                            // BigInteger(1, ...) reads the hex-decoded bytes as unsigned, so a
                            // leading byte of 0x80 or above does not make the modulus negative.
                            val phoneRandomEncrypted = publicKeyEncrypt(BigInteger(1, mod_bytes), BigInteger(1, exp_bytes), vault.phoneRandom)
                            System.arraycopy(encryptedPayload, 0, buf, 0, encryptedPayload.size)
                            System.arraycopy(phoneRandomEncrypted, 0, buf, encryptedPayload.size, phoneRandomEncrypted.size)
                            val encodedPayload = Base64.encodeToString(buf, Base64.DEFAULT)
                            val result = BindVerification()
                            result.payload = encodedPayload
                            return result
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Bytes 61 to 76 of the bind payload, the last block before the signature.
     */
    private fun ByteArray.randomSeedOf() = copyRange(61, 16)

    override fun createVerifySignPayload(pin: String, payload: String, vault: Vault): String? {
        return createVerifyPayload(pin, payload, vault.signHSM2Phone, vault.signPhone2HSM)
    }

    /**
     * Here only bytes 36 to 51 are decrypted. The PUC arrives separately, RSA-encrypted for the
     * phone key made in generateNewVault.
     */
    override fun createVerifyUnlockPayload(vault: Vault, pin: String, bindVerification: BindVerification): UnlockVerification? {
        val keySpec = PKCS8EncodedKeySpec(vault.privateKey)
        val kf = KeyFactory.getInstance("RSA")
        val key = kf.generatePrivate(keySpec) as RSAPrivateKey
        val payload = Base64.decode(bindVerification.payload, Base64.DEFAULT)
        val wpuc = Base64.decode(bindVerification.wrapped_decrypted_puc, Base64.DEFAULT)
        val unwrapped_random_bytes = decryptAES128CBC(
                payload.copyRange(36, 16),
                vault.authHSM2Phone,
                zeroIv)
        if (null != unwrapped_random_bytes) {
            val puc = decryptRsa(key, wpuc) // PUC is sent RSA-encrypted as wrapped_decrypted_puc
            val puc_buffer = ByteArray(16)
            // Only the first 8 bytes of the PUC text go into bytes 8 to 15, and bytes 0 to 7 stay
            // zero. A PUC shorter than 8 bytes makes arraycopy throw.
            System.arraycopy(puc.toByteArray(), 0, puc_buffer, 8, 8)
            // 48 bytes: the HSM random, the padded PUC, then the PIN, cut at 16 bytes and
            // zero-filled if shorter.
            val buf = ByteArray(48)
            System.arraycopy(unwrapped_random_bytes, 0, buf, 0, 16)
            System.arraycopy(puc_buffer, 0, buf, 16, 16)
            System.arraycopy(pin.toByteArray(), 0, buf, 32, minOf(pin.toByteArray().size, 16))
            val encrypted_unwrapped_random_bytes = encryptAES128CBC(
                    buf,
                    vault.authPhone2HSM,
                    zeroIv)
            val result = UnlockVerification()
            result.payload = Base64.encodeToString(encrypted_unwrapped_random_bytes, Base64.DEFAULT)
            return result
        } else {
            return null
        }
    }

    /**
     * Takes a start and a length, not an end index; out-of-range values throw from
     * System.arraycopy.
     */
    private fun ByteArray.copyRange(start: Int, length: Int): ByteArray {
        val result = ByteArray(length)
        System.arraycopy(this, start, result, 0, length)
        return result
    }

    /**
     * The first 77 bytes are the signed data, and every byte after them is the SHA256withRSA
     * signature.
     */
    private fun isPayloadSignatureValid(payload: ByteArray, mod: ByteArray, exp: ByteArray): Boolean {
        val signature = payload.copyRange(77, payload.size - 77)
        val data2check = payload.copyRange(0, 77)
        return publicKeyVerify(BigInteger(1, mod), BigInteger(1, exp), data2check, signature)
    }

}
