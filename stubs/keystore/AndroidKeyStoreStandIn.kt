// Stand-in for the device's Android keystore (the "AndroidKeyStore" and
// "AndroidKeyStoreBCWorkaround" security providers), which the JVM host (Robolectric) does not have.
// Plain in-memory provider for the calls the SDK makes (crypto/RsaEncryptionHandler,
// crypto/AESEncryptionHandler, network/certificate/CertificateChainProviderImpl):
// KeyStore "AndroidKeyStore" (load, aliases, keys, certificate and chain, delete),
// KeyPairGenerator RSA and KeyGenerator AES taking a KeyGenParameterSpec (the alias and key size
// are read from it; the RSA key gets a self-signed certificate, which stands in for the
// attestation chain), Cipher RSA/ECB/PKCS1Padding under "AndroidKeyStoreBCWorkaround", and the
// AES/CBC/PKCS7Padding transformation (PKCS#7 and PKCS#5 padding are the same for AES blocks).
// Keys live as long as the process; user authentication on keys is not enforced.
// install() registers the providers; only tests call it.
package keystore

import android.security.keystore.KeyGenParameterSpec
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.CipherSpi
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

object AndroidKeyStoreStandIn {

    private class Entry(val key: Key?, val chain: Array<Certificate>?, val created: Date = Date())

    private val entries = ConcurrentHashMap<String, Entry>()

    /**
     * Registers both providers once; later calls do nothing.
     */
    @JvmStatic
    @Synchronized
    fun install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(KeyStoreProvider())
        }
        if (Security.getProvider("AndroidKeyStoreBCWorkaround") == null) {
            Security.addProvider(WorkaroundProvider())
        }
    }

    private class KeyStoreProvider : Provider("AndroidKeyStore", "1.0", "Android keystore stand-in") {
        init {
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", StoreSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = StoreSpi()
            })
            putService(object : Service(this, "KeyPairGenerator", "RSA", RsaPairGeneratorSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = RsaPairGeneratorSpi()
            })
            putService(object : Service(this, "KeyGenerator", "AES", AesGeneratorSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = AesGeneratorSpi()
            })
            putService(object : Service(this, "Cipher", "AES/CBC/PKCS7Padding", DelegatingCipherSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = DelegatingCipherSpi("AES/CBC/PKCS5Padding")
            })
        }
    }

    private class WorkaroundProvider : Provider("AndroidKeyStoreBCWorkaround", "1.0", "Android keystore cipher stand-in") {
        init {
            putService(object : Service(this, "Cipher", "RSA/ECB/PKCS1Padding", DelegatingCipherSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = DelegatingCipherSpi("RSA/ECB/PKCS1Padding")
            })
        }
    }

    private class StoreSpi : KeyStoreSpi() {
        /**
         * Gives back the generated key object itself, whose encoded bytes can be read; Android's
         * keystore returns a key handle whose getEncoded() is null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key

        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.chain?.clone()

        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.chain?.firstOrNull()

        override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.created

        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            entries[alias] = Entry(key, chain?.map { it }?.toTypedArray())
        }

        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("Encoded keys are not imported")

        override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
            entries[alias] = Entry(null, arrayOf(cert))
        }

        override fun engineDeleteEntry(alias: String) {
            entries.remove(alias)
        }

        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())

        override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)

        override fun engineSize(): Int = entries.size

        override fun engineIsKeyEntry(alias: String): Boolean = entries[alias]?.key != null

        override fun engineIsCertificateEntry(alias: String): Boolean =
            entries[alias]?.let { it.key == null && it.chain != null } ?: false

        override fun engineGetCertificateAlias(cert: Certificate): String? =
            entries.entries.firstOrNull { it.value.chain?.firstOrNull() == cert }?.key

        override fun engineStore(stream: OutputStream?, password: CharArray?) =
            throw UnsupportedOperationException("The Android keystore is not written to a stream")

        /**
         * Any stream or password given here is ignored; Android's keystore throws
         * IllegalArgumentException when either is non-null.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {
            // The store is in memory; there is nothing to read.
        }
    }

    private class RsaPairGeneratorSpi : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom = SecureRandom()

        override fun initialize(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("A KeyGenParameterSpec names the key's alias")

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Only the alias and key size are read from the spec, here and in the AES generator.
            // Its purposes, block modes and paddings are not enforced on later cipher use, while
            // Android's keystore rejects a use the spec does not allow.
            spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            random?.let { this.random = it }
        }

        override fun generateKeyPair(): KeyPair {
            val parameters = spec ?: throw IllegalStateException("Not initialized")
            val size = if (parameters.keySize > 0) parameters.keySize else 2048
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(size, random) }.generateKeyPair()
            // The spec's certificate subject, serial number and validity dates are not used. The
            // certificate gets CN=<alias>, the current time as its serial and one year's validity,
            // where Android takes these from the spec or its defaults.
            val subject = X500Name("CN=" + parameters.keystoreAlias)
            val now = System.currentTimeMillis()
            val holder = JcaX509v3CertificateBuilder(
                subject,
                BigInteger.valueOf(now),
                Date(now - 60_000L),
                Date(now + 365L * 24 * 3600 * 1000),
                subject,
                pair.public
            ).build(JcaContentSignerBuilder("SHA256withRSA").build(pair.private))
            val certificate = JcaX509CertificateConverter().getCertificate(holder)
            entries[parameters.keystoreAlias] = Entry(pair.private, arrayOf(certificate))
            return pair
        }
    }

    private class AesGeneratorSpi : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom = SecureRandom()

        override fun engineInit(random: SecureRandom?) =
            throw UnsupportedOperationException("A KeyGenParameterSpec names the key's alias")

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            random?.let { this.random = it }
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("A KeyGenParameterSpec names the key's alias")

        override fun engineGenerateKey(): SecretKey {
            val parameters = spec ?: throw IllegalStateException("Not initialized")
            val size = if (parameters.keySize > 0) parameters.keySize else 128
            val key = KeyGenerator.getInstance("AES").apply { init(size, random) }.generateKey()
            entries[parameters.keystoreAlias] = Entry(key, null)
            return key
        }
    }

    /**
     * Runs the given transformation of the JVM's own providers.
     */
    private class DelegatingCipherSpi(transformation: String) : CipherSpi() {
        private val cipher: Cipher = Cipher.getInstance(transformation)

        override fun engineSetMode(mode: String?) {}

        override fun engineSetPadding(padding: String?) {}

        override fun engineGetBlockSize(): Int = cipher.blockSize

        override fun engineGetOutputSize(inputLen: Int): Int = cipher.getOutputSize(inputLen)

        override fun engineGetIV(): ByteArray? = cipher.iv

        override fun engineGetParameters(): AlgorithmParameters? = cipher.parameters

        override fun engineInit(opmode: Int, key: Key, random: SecureRandom?) = cipher.init(opmode, key, random ?: SecureRandom())

        /**
         * An IV passed for encryption goes on to the JVM cipher. Android's keystore, when
         * randomized encryption is required (its default), rejects a caller-provided IV and makes
         * its own.
         */
        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameterSpec?, random: SecureRandom?) =
            cipher.init(opmode, key, params, random ?: SecureRandom())

        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters?, random: SecureRandom?) =
            cipher.init(opmode, key, params, random ?: SecureRandom())

        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray? =
            cipher.update(input, inputOffset, inputLen)

        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
            cipher.update(input, inputOffset, inputLen, output, outputOffset)

        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int): ByteArray =
            cipher.doFinal(input ?: ByteArray(0), inputOffset, inputLen)

        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
            cipher.doFinal(input ?: ByteArray(0), inputOffset, inputLen, output, outputOffset)
    }

    /**
     * Removes every key (for tests that start from an empty device).
     */
    @JvmStatic
    fun clear() = entries.clear()
}
