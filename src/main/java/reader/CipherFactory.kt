package reader

import java.security.GeneralSecurityException
import javax.crypto.Cipher

/**
 * The cipher that decrypts the document metadata database shipped in the assets (metadata.enc),
 * chosen by the verifier version. The database and its key are not part of this project, so no
 * cipher can be made: callers get a GeneralSecurityException and read without metadata.
 */
object CipherFactory {

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun create(version: String): Cipher {
        throw GeneralSecurityException("No metadata database key for verifier version $version")
    }
}
