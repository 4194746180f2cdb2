/*
 * Receives progress events from a document read, grouped into paired start and finished calls for
 * the document, access control, the data structure (LDS), each data group and verification, plus
 * byte-count progress and tag discovery. Data group numbers run from 1 to 16. Each method takes a
 * nullable session, so implementations must handle null. In the manager, onTagFound runs inside
 * processTag before the IsoDep connection is set up, and any exception it throws is ignored.
 */
package nl.galtatia.nfcjmrtd

import android.nfc.Tag

import androidx.annotation.IntRange
import androidx.annotation.Keep

import app.allavo.verify.ReaderState

import java.security.spec.KeySpec

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus

@Keep
interface MRTDProgressCallback {
    fun onAccessControlFinished(
        readIDSession: ReadIDSession?,
        accessKey: KeySpec,
        accessControlStatus: AccessControlStatus,
        readerStatus: ReaderState
    )

    fun onAccessControlStart(readIDSession: ReadIDSession?, keySpec: KeySpec)

    fun onDGFinished(
        readIDSession: ReadIDSession?,
        @IntRange(from = 1, to = 16) dgNumber: Int,
        dgBytes: ByteArray?,
        readerStatus: ReaderState
    )

    /**
     * The first pair of counts is for the current data group, and the second pair is for all data
     * groups in this read.
     */
    fun onDGProgress(
        readIDSession: ReadIDSession?,
        @IntRange(from = 1, to = 16) dgNumber: Int,
        dgBytesRead: Int,
        totalDGBytes: Int,
        totalBytesRead: Int,
        totalBytes: Int
    )

    fun onDGStart(readIDSession: ReadIDSession?, @IntRange(from = 1, to = 16) dgNumber: Int)

    fun onDocumentFinished(
        readIDSession: ReadIDSession?,
        sodBytes: ByteArray?,
        dataGroups: MutableMap<Int, ByteArray>?,
        readerStatus: ReaderState
    )
    fun onDocumentStart(readIDSession: ReadIDSession?, documentType: DocumentType)
    fun onLDSFinished(
        readIDSession: ReadIDSession?,
        sodBytes: ByteArray?,
        dataGroups: MutableMap<Int, ByteArray>?,
        readerStatus: ReaderState
    )

    /**
     * dgLengths maps data group numbers to their sizes, and totalLength is presumably their sum.
     */
    fun onLDSStart(
        readIDSession: ReadIDSession?,
        dgLengths: MutableMap<Int, Int>,
        totalLength: Int,
        comBytes: ByteArray?,
        comFile: Any?,
        sodBytes: ByteArray?,
        sodFile: Any?,
        accessControlStatus: AccessControlStatus,
        verificationStatus: VerificationStatus
    )
    fun onTagFound(readIDSession: ReadIDSession?, tag: Tag)
    fun onVerificationFinished(readIDSession: ReadIDSession?, readerStatus: ReaderState)
    fun onVerificationStart(readIDSession: ReadIDSession?)
}
