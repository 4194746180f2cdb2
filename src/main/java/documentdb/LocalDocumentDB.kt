package documentdb

import docmetadata.DocumentInfoDatabase
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream

/**
 * A document metadata database handed to the reader by the client (a raw resource), read once
 * when it is made; decrypted with the given cipher when there is one.
 */
class LocalDocumentDB(inputStream: InputStream, val version: String, cipher: Cipher?) {

    val database: DocumentInfoDatabase =
        DocumentInfoDatabase(if (cipher == null) inputStream else CipherInputStream(inputStream, cipher))
}
