/*
 * Builds and uses a per-device key set for a smartcard protocol: a 2048-bit RSA key pair plus
 * several 16-byte symmetric keys, bundled in SmartcardKeys. generateKeys must run first, and its
 * result is passed to every other operation. Those operations read fields from the key set but
 * never reassign them. bind sends all symmetric keys and the PIN to a server whose signed
 * challenge checks out. authorize, unlock and the encryptAndEncode variants first decrypt a block
 * starting at byte 36 of a Base64 server blob, then re-encrypt part of it with the PIN or a
 * payload. Block ciphers, RSA and initialization vectors come from SmartcardCrypto, and the
 * companion's decoders share lock-guarded state.
 */
package com.selvemex.sdk.internal

import android.util.Base64
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec

class SmartcardKeyManager : SmartcardKeyOperations {

    /**
     * Returns null only when NoSuchAlgorithmException is thrown; any other exception propagates.
     * The modulus and exponent are kept as decimal strings from BigInteger.toString().
     */
    override fun generateKeys(): SmartcardKeys? {
        val keys: SmartcardKeys
        try {
            // The algorithm name comes from decodeString, and restorePrivateKey makes the same
            // call, so keys made here can be read back there.
            val keyPairGen = KeyPairGenerator.getInstance(decodeString(-113, -74, -988262900, 970134240, -83).intern())
            keyPairGen.initialize(2048)
            val keyPair = keyPairGen.genKeyPair()
            val privateKey = keyPair.private as RSAPrivateKey
            val publicKey = keyPair.public as RSAPublicKey
            // restorePrivateKey later reads these bytes back through PKCS8EncodedKeySpec.
            val encoded = privateKey.encoded
            val modulus = publicKey.modulus.toString()
            val exponent = publicKey.publicExponent.toString()
            // Seven values are drawn one after another from randomSource. The first six fill
            // consecutive constructor slots, and the seventh fills the last slot.
            val randomSource = q9.c_2.b
            val randomKeys = Array(7) { randomSource.b() }
            // The transport key comes from SecureRandom rather than randomSource, because bind
            // XORs it with the server challenge and also RSA-wraps it.
            val transportKey = randomBytes16()

            keys = SmartcardKeys(
                encoded,
                modulus,
                exponent,
                randomKeys[0],
                randomKeys[1],
                randomKeys[2],
                randomKeys[3],
                randomKeys[4],
                randomKeys[5],
                transportKey,
                randomKeys[6],
            )
        } catch (e: NoSuchAlgorithmException) {
            return null
        }
        return keys
    }

    override fun authorize(
        keys: SmartcardKeys,
        pin: String,
        preparationPayload: AuthorizedPreparation,
    ): AuthorizeVerification? {
        return onAuthorization(keys, pin, preparationPayload)
    }

    /**
     * Carries only the public modulus and exponent strings, so the private key bytes are not
     * included in this object.
     */
    override fun toPreparation(keys: SmartcardKeys): BindPreparation {
        return BindPreparation(
            rsa_pub_key_mod = keys.publicModulus,
            rsa_pub_key_exp = keys.publicExponent,
        )
    }

    /**
     * Uses the message key pair, while encryptAndEncodeWithAuthKeys uses the auth pair through the
     * same routine.
     */
    override fun encryptAndEncode(
        payload: String,
        encodedChallenge: String,
        keys: SmartcardKeys,
    ): String? {
        return onEncryptAndEncode(payload, encodedChallenge, keys.messageDecryptionKey, keys.messageEncryptionKey)
    }

    override fun encryptAndEncodeWithAuthKeys(
        payload: String,
        encodedChallenge: String,
        keys: SmartcardKeys,
    ): String? {
        return onEncryptAndEncode(payload, encodedChallenge, keys.authDecryptionKey, keys.authEncryptionKey)
    }

    override fun unlock(
        keys: SmartcardKeys,
        pin: String,
        bindVerificationPayload: BindVerification,
    ): UnlockVerification? {
        // The RSA private key is rebuilt from its PKCS#8 bytes on every call rather than cached.
        val recipientPriv = restorePrivateKey(keys)
        val payloadBytes: ByteArray = Base64.decode(bindVerificationPayload.payload, Base64.DEFAULT)
        val wrappedPuc: ByteArray = Base64.decode(bindVerificationPayload.wrapped_decrypted_puc, Base64.DEFAULT)

        // Decrypts bytes 36 to 51 of the payload with the auth decryption key, so the payload must
        // be at least 52 bytes long. A null result ends the call with null.
        val key: ByteArray = SmartcardCrypto.decrypt(
            sliceBytes(payloadBytes, 36, 16),
            keys.authDecryptionKey,
            SmartcardCrypto.initializationVector(),
        ) ?: return null

        // The unwrapped code fills the second half of a 16-byte block
        val puc = SmartcardCrypto.rsaDecrypt(recipientPriv, wrappedPuc)
        val pucBlock = ByteArray(16)
        val pucBytes = puc.toByteArray(Charsets.UTF_8)
        // Exactly 8 bytes of the unwrapped code land in bytes 8 to 15, while bytes 0 to 7 stay
        // zero. The code therefore needs at least 8 UTF-8 bytes, or arraycopy throws.
        System.arraycopy(pucBytes, 0, pucBlock, 8, 8)

        // The layout is the key in bytes 0 to 15, the code block in 16 to 31, and the PIN in 32 to
        // 47. A longer PIN is cut to 16 bytes, and a 6-digit PIN fills bytes 32 to 37 with zeros
        // after it.
        val plainBytes = ByteArray(48)
        System.arraycopy(key, 0, plainBytes, 0, 16)
        System.arraycopy(pucBlock, 0, plainBytes, 16, 16)
        val pinBytes = pin.toByteArray(Charsets.UTF_8)
        System.arraycopy(pinBytes, 0, plainBytes, 32, minOf(pinBytes.size, 16))

        val encrypted = SmartcardCrypto.encrypt(plainBytes, keys.authEncryptionKey, SmartcardCrypto.initializationVector())
        val payload = Base64.encodeToString(encrypted, Base64.DEFAULT)

        return UnlockVerification(payload)
    }

    override fun bind(
        keys: SmartcardKeys,
        pin: String,
        preparationPayload: BindPreparation,
    ): BindVerification? {
        val challengePkg = Base64.decode(preparationPayload.payload, Base64.DEFAULT)
        // If the modulus or exponent is missing, the call returns null before any crypto runs.
        val modulusString = preparationPayload.rsa_pub_key_mod ?: return null
        val modulus = SmartcardCrypto.parseKeyBytes(modulusString)
        val exponentString = preparationPayload.rsa_pub_key_exp ?: return null
        val exponent = SmartcardCrypto.parseKeyBytes(exponentString)

        // The signature is checked against the server key supplied in the same preparation, before
        // any byte of the challenge is used.
        if (!verifySignature(challengePkg, modulus, exponent)) {
            return null
        }

        // Offset 61 plus 16 ends at byte 77, so the challenge lies wholly inside the signed part
        // of the package.
        val challenge = sliceSixteen(challengePkg)

        // All symmetric keys followed by the PIN
        val plainBytes = ByteArray(112)
        System.arraycopy(keys.authDecryptionKey, 0, plainBytes, 0, 16)
        System.arraycopy(keys.authEncryptionKey, 0, plainBytes, 16, 16)
        System.arraycopy(keys.messageDecryptionKey, 0, plainBytes, 32, 16)
        System.arraycopy(keys.messageEncryptionKey, 0, plainBytes, 48, 16)
        System.arraycopy(keys.extraDecryptionKey, 0, plainBytes, 64, 16)
        System.arraycopy(keys.extraEncryptionKey, 0, plainBytes, 80, 16)
        val pinBytes = pin.toByteArray(Charsets.UTF_8)
        System.arraycopy(pinBytes, 0, plainBytes, 96, minOf(pinBytes.size, 16))

        // Encryption key = challenge XOR transport key
        val transportMask = ByteArray(challenge.size)
        for (i in challenge.indices) {
            transportMask[i] = (challenge[i].toInt() xor keys.transportKey[i].toInt()).toByte()
        }

        // The ciphertext goes first and the wrapped transport key follows it directly. Any bytes
        // left after both stay zero.
        val output = ByteArray(368)
        val encrypted = SmartcardCrypto.encrypt(plainBytes, transportMask, SmartcardCrypto.initializationVector())
        val wrappedTransportKey = SmartcardCrypto.rsaEncrypt(
            BigInteger(1, modulus),
            BigInteger(1, exponent),
            keys.transportKey,
        )
        System.arraycopy(encrypted, 0, output, 0, encrypted.size)
        System.arraycopy(wrappedTransportKey, 0, output, encrypted.size, wrappedTransportKey.size)

        return BindVerification(Base64.encodeToString(output, Base64.DEFAULT))
    }

    /**
     * The companion is shared by every instance, and its mutable fields feed decodeString and
     * decodeXor.
     */
    private companion object {

        private var offset: Int = 73

        /**
         * decodeString reads byteTable whenever it is non-null and falls back to shortTable only
         * when byteTable is null.
         */
        private var shortTable: ShortArray? = null

        private var seedA: Int = -970134187

        private var seedB: Int = 988262982

        private var byteTable: ByteArray? = byteArrayOf()

        /**
         * This key is XORed into every decoded character in decodeXor, and only its low 16 bits
         * survive the conversion to Char.
         */
        private var xorKey: Long = -5356654196867948299L

        private fun onAuthorization(
            keys: SmartcardKeys,
            pin: String,
            authorizedPreparation: AuthorizedPreparation,
        ): AuthorizeVerification? {
            val blob = Base64.decode(authorizedPreparation.payload, Base64.DEFAULT)

            // Decrypts bytes 36 to 83 of the blob, so the blob needs at least 84 bytes. Only the
            // first 16 decrypted bytes are used.
            val key = SmartcardCrypto.decrypt(
                sliceBytes(blob, 36, 48),
                keys.authDecryptionKey,
                SmartcardCrypto.initializationVector(),
            ) ?: return null

            val sixteenFirst = sliceBytes(key, 0, 16)
            val encryptionKey = keys.authEncryptionKey

            // plaintext = { first 16 decrypted bytes ‖ PIN }
            val plaintext = ByteArray(32)
            System.arraycopy(sixteenFirst, 0, plaintext, 0, sixteenFirst.size)
            val pinBytes = pin.toByteArray(Charsets.UTF_8)
            System.arraycopy(pinBytes, 0, plaintext, sixteenFirst.size, pinBytes.size)

            val encrypted = SmartcardCrypto.encrypt(plaintext, encryptionKey, SmartcardCrypto.initializationVector())
            val encodedPayload = Base64.encodeToString(encrypted, Base64.DEFAULT)

            return AuthorizeVerification(encodedPayload)
        }

        private fun onEncryptAndEncode(
            payload: String,
            encodedChallenge: String,
            decryptionKey: ByteArray,
            encryptionKey: ByteArray,
        ): String? {
            val payloadBytes = payload.toByteArray(Charsets.UTF_8)

            val challengeBytes = Base64.decode(encodedChallenge, Base64.DEFAULT)
            // Because 36 + 48 = 84, the decrypted block is exactly the tail of the challenge. Any
            // other length throws instead of returning null.
            if (challengeBytes.size != 84) throw RuntimeException(decodeXor("", 2063).intern())

            val shared = SmartcardCrypto.decrypt(
                sliceBytes(challengeBytes, 36, 48),
                decryptionKey,
                SmartcardCrypto.initializationVector(),
            ) ?: return null

            val head = sliceBytes(shared, 0, 16)
            // The plaintext is the 16-byte head followed by the payload, so a 10-byte payload
            // gives a 26-byte plaintext.
            val plaintext = ByteArray(head.size + payloadBytes.size)
            System.arraycopy(head, 0, plaintext, 0, head.size)
            System.arraycopy(payloadBytes, 0, plaintext, head.size, payloadBytes.size)

            val encrypted = SmartcardCrypto.encrypt(plaintext, encryptionKey, SmartcardCrypto.initializationVector())

            return Base64.encodeToString(encrypted, Base64.DEFAULT)
        }

        private fun restorePrivateKey(keys: SmartcardKeys): RSAPrivateKey {
            val spec = PKCS8EncodedKeySpec(keys.privateKeyBytes)
            val key = KeyFactory.getInstance(decodeString(-113, -74, -988262900, 970134240, -83).intern())
                .generatePrivate(spec)
            return key as RSAPrivateKey
        }

        /**
         * A new SecureRandom is created for each call.
         */
        private fun randomBytes16(): ByteArray =
            ByteArray(16).also { SecureRandom().nextBytes(it) }

        /**
         * Returns the 16 bytes at offset 61 of the challenge package.
         */
        private fun sliceSixteen(challengePkg: ByteArray): ByteArray {
            return sliceBytes(challengePkg, 61, 16)
        }

        /**
         * The first 77 bytes of the package are the signed message, the rest is the signature.
         */
        private fun verifySignature(
            challengePkgBytes: ByteArray,
            modulus: ByteArray,
            exponent: ByteArray,
        ): Boolean {
            // Everything after byte 77 is the signature, so a 333-byte package yields a 256-byte
            // signature. A package shorter than 77 bytes gives a negative length, and sliceBytes
            // throws.
            val packageSig = sliceBytes(challengePkgBytes, 77, challengePkgBytes.size - 77)
            val packageMessage = sliceBytes(challengePkgBytes, 0, 77)

            return SmartcardCrypto.verify(
                BigInteger(1, modulus),
                BigInteger(1, exponent),
                packageMessage,
                packageSig,
            )
        }

        /**
         * An out-of-range start or length throws, either NegativeArraySizeException or
         * IndexOutOfBoundsException, instead of clamping.
         */
        private fun sliceBytes(source: ByteArray, start: Int, length: Int): ByteArray {
            val result = ByteArray(length)
            System.arraycopy(source, start, result, 0, length)
            return result
        }

        // Builds a string from the encoded tables, each character derived from the previous one
        private fun decodeString(
            shift: Short,
            lengthSeed: Int,
            charSeed: Int,
            tableIndex: Int,
            mask: Byte,
        ): String {
            // The lock is needed because the index, position and previous character live in the
            // shared StringDecoderState object.
            synchronized(StringDecoderState.lock) {
                val builder = StringBuilder()
                val base = offset
                var length = lengthSeed + base
                // A combined length of exactly -1 means the real length is read from the active
                // table at seedA + tableIndex.
                val lengthFromTable = length == -1
                if (lengthFromTable) {
                    val table = byteTable
                    length = if (table != null) {
                        (table[seedA + tableIndex] + base).toByte().toInt()
                    } else {
                        (shortTable!![seedA + tableIndex] + base).toShort().toInt()
                    }
                }
                if (length > 0) {
                    // The index starts at the far end of the run and walks downward one entry per
                    // character.
                    StringDecoderState.index = tableIndex + length - 2 + seedA + (if (lengthFromTable) 1 else 0)
                    StringDecoderState.current = (charSeed + seedB).toChar()
                    builder.append(StringDecoderState.current)
                    StringDecoderState.previous = StringDecoderState.current
                    StringDecoderState.position = 1
                    while (StringDecoderState.position < length) {
                        val table = byteTable
                        if (table != null) {
                            val value = table[StringDecoderState.index--]
                            // Each character is the previous character's code plus the table entry
                            // after adding shift, narrowing and XOR with mask. This makes the
                            // string a running sum.
                            StringDecoderState.current =
                                (StringDecoderState.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val value = shortTable!![StringDecoderState.index--]
                            StringDecoderState.current =
                                (StringDecoderState.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(StringDecoderState.current)
                        StringDecoderState.previous = StringDecoderState.current
                        StringDecoderState.position++
                    }
                }
                // If the length is zero or less, the result is an empty string.
                return builder.toString()
            }
        }

        // XORs every character with its position times the key and with the fixed long key
        private fun decodeXor(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            synchronized(XorDecoderState.lock) {
                XorDecoderState.key = key
                val decoded = CharArray(chars.size)
                XorDecoderState.index = 0
                while (true) {
                    val index = XorDecoderState.index
                    if (index >= chars.size) {
                        break
                    }
                    // The character code is XORed with key times its position and then with
                    // xorKey, and the result is narrowed to Int and then to Char. An empty input
                    // gives an empty string.
                    decoded[index] = ((chars[index].code xor XorDecoderState.key * index).toLong() xor xorKey).toInt().toChar()
                    XorDecoderState.index++
                }
                return String(decoded)
            }
        }
    }
}
