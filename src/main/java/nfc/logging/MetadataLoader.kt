/*
 * Opens the bundled encrypted metadata asset and returns a document database that reads it through
 * a CipherInputStream, with the cipher chosen by CipherFactory from the app's verifier version
 * string.
 */
package nfc.logging

import android.content.Context
import docmetadata.DocumentInfoDatabase
import reader.CipherFactory
import javax.crypto.CipherInputStream
import nl.galtatia.nfcjmrtd.R

class MetadataLoader(context: Context) {
    private val appContext = context.applicationContext

    fun loadEncryptedMetadata(): DocumentInfoDatabase {
        val input = appContext.assets.open("metadata.enc")
        val version = appContext.getString(R.string.readid_verifier_version)
        val verifier = CipherFactory.create(version)
        val cipherInputStream = CipherInputStream(input, verifier)
        return DocumentInfoDatabase(cipherInputStream)
    }
}
