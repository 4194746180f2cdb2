package documentdb

import android.content.Context
import app.common.SuccessCallback
import docmetadata.DocumentInfoDatabase
import nfc.logging.MetadataLoader
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ReadIDSession
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Looks up the metadata of the document about to be read (chip support, access control
 * limitations, extended-length support) in the client's database: the one handed in, else the
 * encrypted database shipped in the assets. The callback gets null when no database can be
 * opened or no version matches.
 */
class ResponseMapper(
    private val context: Context,
    private val localDocumentDB: LocalDocumentDB?,
    private val readIDSession: ReadIDSession
) {

    constructor(context: Context, readIDSession: ReadIDSession) : this(context, null, readIDSession)

    fun findEDLMetadata(
        documentCode: String?,
        issuingCountryCode: String?,
        edlVersion: Int,
        callback: SuccessCallback<RawResponse?>
    ) {
        callback.onSuccess(find { it.findDocumentInfo(edlVersion, documentCode, issuingCountryCode, null, null) })
    }

    fun findICAOMetadata(
        documentCode: String?,
        issuingCountryCode: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        callback: SuccessCallback<RawResponse?>
    ) {
        callback.onSuccess(find { it.findDocumentInfo(-1, documentCode, issuingCountryCode, dateOfBirth, dateOfExpiry) })
    }

    private fun find(lookup: (DocumentInfoDatabase) -> docmetadata.DocumentVersion?): RawResponse? {
        return try {
            val database = localDocumentDB?.database ?: MetadataLoader(context).loadEncryptedMetadata()
            val version = lookup(database) ?: return null
            RawResponse(DocumentMetadata.Source.CLIENT, database.creationTimestamp, version)
        } catch (e: Exception) {
            LOGGER.log(Level.INFO, "No document metadata for session " + readIDSession.sessionId, e)
            null
        }
    }

    companion object {
        private val LOGGER = Logger.getLogger("nl.galtatia.docmetadata")
    }
}
