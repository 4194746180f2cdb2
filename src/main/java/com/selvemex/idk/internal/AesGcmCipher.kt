package com.selvemex.idk.internal

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * The key is created lazily on first use, then reused for every call on this instance. Each encryption
 * draws a fresh IV, stored ahead of the ciphertext. The key
 * lives only in memory, so only this instance can reverse its own output.
 */
internal class AesGcmCipher : CryptoCipher {
    private val keyProvider = lazy(KeyFactory)

    override fun decrypt(byteArray: ByteArray): ByteArray = Cipher.getInstance("AES/GCM/NOPADDING")
        .apply { init(Cipher.DECRYPT_MODE, keyProvider.value, IvParameterSpec(byteArray, 0, 16)) }
        .doFinal(byteArray, 16, byteArray.size - 16)

    override fun encrypt(byteArray: ByteArray): ByteArray = IvFactory().let { iv ->
        iv.iv + Cipher.getInstance("AES/GCM/NOPADDING")
            .apply { init(Cipher.ENCRYPT_MODE, keyProvider.value, iv) }
            .doFinal(byteArray)
    }

    private object KeyFactory : () -> SecretKey {
        // 256-bit AES key drawn from a fresh SecureRandom.
        override fun invoke(): SecretKey = KeyGenerator.getInstance("AES")
            .apply { init(256, SecureRandom()) }
            .generateKey()
    }

    private object IvFactory : () -> IvParameterSpec {
        /**
         * 16 random bytes, generated fresh for each encryption.
         */
        override fun invoke(): IvParameterSpec = ByteArray(16)
            .also(SecureRandom()::nextBytes)
            .let(::IvParameterSpec)
    }
}
