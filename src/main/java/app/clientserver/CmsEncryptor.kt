package app.clientserver

import security.BouncyCastleProviderHolder
import java.io.IOException
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.cert.Certificate
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator
import org.bouncycastle.cms.CMSException
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator

/**
 * Wrap an [OutputStream] to add encryption using the
 *
 * Cryptographic Message Syntax (CMS/PKCS7) standard.
 *
 * The implementation uses Bouncy Castle.
 */
internal object CmsEncryptor {
    private val provider: Provider = BouncyCastleProviderHolder.provider
    const val DEFAULT_MODE: Int = 0

    /**
     * Create a CMS/PKCS7 encrypted output stream.
     *
     * The content is encrypted with AES-256-CBC for the holder of the certificate's public key.
     */
    @Throws(IOException::class)
    fun encrypt(stream: OutputStream?, certificate: Certificate): OutputStream {
        val publicKey = certificate.publicKey
        try {
            val gen = CMSEnvelopedDataStreamGenerator()
            // The subject key identifier is derived from the public key alone, so the recipient is
            // identified by key rather than by certificate issuer and serial number.
            val keyIdentifier = JcaX509ExtensionUtils().createSubjectKeyIdentifier(publicKey).keyIdentifier
            val recipientInfoGenerator = JceKeyTransRecipientInfoGenerator(
                keyIdentifier,
                publicKey
            )
            gen.addRecipientInfoGenerator(recipientInfoGenerator.setProvider(provider))

            // The returned stream must be closed to write the end of the CMS structure. Data
            // written to it is encrypted under a fresh content key that is wrapped for the
            // recipient.
            return gen.open(
                stream,
                JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC)
                    .setProvider(provider).build()
            )
        } catch (ex: CMSException) {
            // CMS and JCA failures both surface as IOException, so callers handle a single checked
            // type.
            throw IOException("Could not create encrypted output stream", ex)
        } catch (ex: GeneralSecurityException) {
            throw IOException("Could not create encrypted output stream", ex)
        }
    }
}
