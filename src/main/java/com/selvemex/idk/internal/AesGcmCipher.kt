package com.selvemex.idk.internal

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Key and IV are created lazily on first use, then reused for every call on this instance. The key
 * lives only in memory, so only this instance can reverse its own output.
 */
internal class AesGcmCipher : CryptoCipher {
    private val keyProvider = lazy(KeyFactory)
    private val ivProvider = lazy(IvFactory)

    override fun decrypt(byteArray: ByteArray): ByteArray = Cipher.getInstance("AES/GCM/NOPADDING")
        .apply { init(Cipher.ENCRYPT_MODE, keyProvider.value, ivProvider.value) }
        .doFinal(byteArray)

    override fun encrypt(byteArray: ByteArray): ByteArray = Cipher.getInstance("AES/GCM/NOPADDING")
        .apply { init(Cipher.DECRYPT_MODE, keyProvider.value, ivProvider.value) }
        .doFinal(byteArray)

    private object KeyFactory : () -> SecretKey {
        // 256-bit AES key drawn from a fresh SecureRandom.
        override fun invoke(): SecretKey = KeyGenerator.getInstance("AES")
            .apply { init(256, SecureRandom()) }
            .generateKey()
    }

    private object IvFactory : () -> IvParameterSpec {
        /**
         * 16 random bytes, generated once per instance through the lazy holder.
         */
        override fun invoke(): IvParameterSpec = ByteArray(16)
            .also(SecureRandom()::nextBytes)
            .let(::IvParameterSpec)
    }
}
