/*
 * Connects an NFC chip reader's event hooks to a read session, analytics logging and a client
 * progress callback, for ICAO travel documents and EU driving licences. Each hook updates the
 * NFCSession, logs through the ChipLogger and then forwards the event to MRTDProgressCallback.
 * Exceptions thrown by that callback are swallowed. Parsed data groups go into a per-document
 * IcaoDocumentBuilder or EdlDocumentHolder, and after every data group the whole document content
 * is rebuilt and set on the ReadIDSession. The hooks share state: onDocumentStart must set the
 * document type before data groups arrive, readerConfig must be set before onLdsBuffered, and the
 * SOD bytes and access-control flag are carried through to the end-of-document hooks.
 * startReadTask schedules the work on a shared pool, and cancel stops both the card reader and the
 * submitted task.
 */
package nfc.logging

import android.nfc.tech.IsoDep
import android.os.SystemClock
import org.jmrtd.lds.iso19794.FaceInfo
import app.common.Cancellable
import concurrent.ThreadPoolHolder
import documentdb.RawResponse
import docmetadata.DocumentVersion
import lds.ComFile as EdlComFile
import lds.DG11File as EdlDG11File
import lds.DG12File as EdlDG12File
import lds.DG1File as EdlDG1File
import edl.EdlDG5File
import edl.EdlSecurityFile
import session.EmulatedReadIDSession
import org.jmrtd.lds.icao.COMFile as ComFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File
import org.jmrtd.lds.DataGroup as DataGroupFile
import org.jmrtd.lds.DisplayedImageInfo
import org.jmrtd.lds.ImageInfo
import org.jmrtd.lds.icao.DG14File as SecurityDataGroupFile
import ldsbase.SodFile
import app.mrz.DocumentSide
import app.mrz.MetricCategory
import app.allavo.verify.DataGroupInfo
import app.allavo.verify.DataGroupValue
import reader.DataGroupLists
import app.allavo.verify.EdlDocumentHolder
import app.allavo.verify.IcaoDocumentBuilder
import app.allavo.verify.MrtdFormatter
import app.allavo.verify.PassportMarker
import app.allavo.verify.PassportReader
import app.allavo.verify.ReaderSettings
import reader.DataGroup14Listener
import app.allavo.verify.ReaderState
import reader.ThreadStatsTag
import app.allavo.verify.VerificationListener
import app.allavo.verify.ReadOptions
import app.allavo.verify.VerifierLoader
import app.allavo.verify.JmrtdSecurityProvider
import session.NfcStateTracker
import session.ReadTimestamp
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.ConsolidatedDocumentContentContributor
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.MRZInfo
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.Security
import java.security.spec.KeySpec
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.Future
import java.util.logging.Level

/**
 * Acts as the reader's event sink (PassportMarker) and as a Cancellable. IsoDep is the live NFC
 * channel; originalTimeout is written back to it after every data group. sessionBytes is what
 * buildReaderConfig can copy into the reader settings as raw data.
 */
class MrtdReader(
  val readIDSession: ReadIDSession,
  val mrtdReadRequest: MRTDReadRequest,
  val readerStartTime: ReadTimestamp,
  val analyticsLogger: ChipLogger,
  val readerOptions: DataGroup14Listener?,
  val mrtdProgressCallback: MRTDProgressCallback,
  val sessionBytes: ByteArray?,
  completionAction: androidx.camera.core.processing.b_2,
  val isoDep: IsoDep,
  val readerFlags: Int,
  val originalTimeout: Int
) : PassportMarker, Cancellable {

  /**
   * The constructor argument is kept only as a plain Runnable; runCompletion runs it, and
   * onDocumentEnd calls runCompletion before any logging or callbacks.
   */
  val completionAction: Runnable = completionAction

  /**
   * Set in onSodRead and later handed to onLDSFinished and onDocumentFinished for non-LIGHT
   * sessions; it stays null if onSodRead never got as far as storing it.
   */
  var sodData: ByteArray? = null
  /**
   * Selects onIcaoDataGroup or onEdlDataGroup in onDataGroupRead; while it is null, every data
   * group read fails with IllegalArgumentException.
   */
  var documentType: DocumentType? = null
  /**
   * Must be non-null by the time onLdsBuffered runs, which reads its retryLimit and otherwise
   * throws.
   */
  var readerConfig: ReaderSettings? = null
  /**
   * Only cancel reads this; while it is null, cancel can stop only the pending task.
   */
  var cardReader: PassportReader? = null
  /**
   * At most one of edlState and icaoState is non-null, chosen in onDocumentStart by document type;
   * the other type's data-group handler then only stores nothing and sets null content.
   */
  var edlState: EdlDocumentHolder? = null
  var icaoState: IcaoDocumentBuilder? = null
  /**
   * Start of the current document on the uptime clock; passed to logReadState in onDocumentEnd.
   */
  var documentStartTime: ReadTimestamp? = null
  /**
   * One-shot flag shared by onAccessControlResult and onDocumentEnd, so access control is logged
   * to NfcStateTracker at most once per reader instance, whichever hook gets there first.
   */
  var bacAttempted: Boolean = false
  /**
   * The Future from startReadTask; cancel interrupts it if it is still running.
   */
  var pendingTask: Future<*>? = null

  val nfcSession: NFCSession = readIDSession.nfcSession

  /**
   * Parsed data group objects keyed by DG number, ascending in TreeMap order; null values are kept
   * for groups that came back unparsed, and the map is cleared on each new document.
   */
  val dataGroupResults = TreeMap<Int, Any?>()

  /**
   * Passed to the verifier factory together with the request's trusted certificate stores.
   */
  val trustCheckCallback = androidx.camera.camera2.interop.d_2(this, 7)

  /**
   * Created once in init and never reassigned.
   */
  val trustStore: VerificationListener

  init {
    // Registers the JMRTD security provider on every construction, before the verifier is built.
    Security.addProvider(JmrtdSecurityProvider())
    // The thread-stats tag is switched only for the duration of verifier creation.
    val previousTag = ThreadStatsTag.tagThread()
    try {
      trustStore = VerifierLoader.createVerifier(
        mrtdReadRequest.trustedCertStores,
        trustCheckCallback
      )
    } finally {
      // Runs in finally, so the previous tag is restored even if createVerifier throws; that
      // exception still propagates out of the constructor.
      ThreadStatsTag.restore(previousTag)
    }

    // Session-internal state is fetched by the key "NFCState"; the key must match the one used by
    // setInternalState below.
    val raw = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState")
    // A missing value, or one of another type, is replaced by a fresh State, so the counter starts
    // from that State's initial value.
    val nfcState = (raw as? NfcStateTracker.State) ?: NfcStateTracker.State()
    // Counts one read attempt per MrtdReader built for the session; the updated object is stored
    // back under the same key.
    nfcState.readAttempts++
    ReadIDSessionInternalStateProxy.setInternalState(readIDSession, "NFCState", nfcState)
  }

  /**
   * Runs the completion Runnable on the calling thread; any exception it throws propagates to the
   * caller.
   */
  fun runCompletion() {
    completionAction.run()
  }

  /**
   * Resets every per-document field, so data from an earlier document cannot leak into this one.
   * The client callback runs last and its failures are ignored.
   */
  override fun onDocumentStart(documentType: DocumentType) {
    this.documentType = documentType
    // Each document's content is built in a fresh holder of its type.
    icaoState = if (documentType == DocumentType.ICAO_MRTD) IcaoDocumentBuilder() else null
    // Any other DocumentType leaves both holders null, so no document content is built.
    edlState = if (documentType == DocumentType.EU_EDL) EdlDocumentHolder() else null
    nfcSession.onDocumentStart(documentType)
    // The start time is taken after the session has been told about the document.
    documentStartTime = ReadTimestamp(SystemClock.uptimeMillis())
    // Clearing here means onLdsBuffered only sees data groups read for the current document.
    dataGroupResults.clear()
    analyticsLogger.remoteLogger.logTagFound()
    try {
      mrtdProgressCallback.onDocumentStart(readIDSession, documentType)
    } catch (routed: Throwable) {
    }
  }

  /**
   * Forwards the start of access control to the client; the access control type is not passed on,
   * and failures in the callback are ignored.
   */
  override fun onAccessControlStart(accessControlType: AccessControlType, keySpec: KeySpec) {
    try {
      mrtdProgressCallback.onAccessControlStart(readIDSession, keySpec)
    } catch (routed: Throwable) {
    }
  }

  /**
   * Called once the LDS has been read. It logs each parsed data group together with the OCR and
   * VIZ MRZ strings it can be compared with. It also records whether the extended-length fallback
   * happened, then hands the raw data groups to the client.
   */
  override fun onLdsBuffered(
    rawImages: TreeMap<Int, Any?>,
    extendedReaderStatus: DataGroupInfo
  ) {
    val session: ReadIDSession = readIDSession
    // The unchecked cast assumes every value in rawImages is a DataGroupValue; parsedObjects maps
    // DG numbers to their raw bytes as used below.
    val parsedObjects = MrtdFormatter.extractDataGroupValues(rawImages as TreeMap<Int, DataGroupValue<*>>)
    val config =
      readerConfig ?: throw IllegalArgumentException("readerConfig should have been set earlier")
    // Entries with a null parsed value are dropped. For example {1: DG1File, 2: null, 11:
    // DG11File} becomes {1, 11}.
    val presentParsed: Map<Int, Any> = dataGroupResults
      .mapNotNull { (dgNumber, value) -> if (value != null) Pair(dgNumber, value) else null }
      .toMap()
    val chipLogger = analyticsLogger

    // A "wrong length" status word (67xx) followed by 9000 means the read was retried with shorter APDUs
    var buffered = false
    // Status words are checked in the order entries yields them. A 9000 counts only if a masked 67
    // match came earlier.
    var headerHasExtended = false
    for (statusWordCount in extendedReaderStatus.entries) {
      val statusWord = statusWordCount.tag
      // This is a bit mask, not an equality check. For example 0x6700 and 0x6700 gives 0x6700 and
      // sets the flag, while 0x9000 and 0x6700 gives 0 and does not.
      if ((statusWord.toInt() and 0x6700) == 0x6700) headerHasExtended = true
      if (statusWord == 0x9000.toShort() && headerHasExtended) buffered = true
    }

    // Counted only when the configured block size exceeds 256. With extended length off,
    // buildReaderConfig sets 223, so this is false whatever the status words were.
    val needsExtOverflow = config.retryLimit > 256 && buffered

    val remoteLogger = chipLogger.remoteLogger
    // The fallback flag is logged on every call, true or false.
    remoteLogger.logNFCextendedLengthFallbackTriggered(needsExtOverflow)
    chipLogger.logCommunicationStatus(MetricCategory.LDS_BUFFERING, extendedReaderStatus)

    // Only the types named below are logged; any other parsed data group is skipped.
    for ((dgNumber, parsedValue) in presentParsed) {
      // Null when parsedObjects has no entry for this DG number; the branches that use it only log
      // when it is present.
      val rawBytes = parsedObjects[dgNumber] as ByteArray?
      when (parsedValue) {
        is DG1File -> {
          // The OCR MRZ is null if the session had no OCR step.
          val ocrMrz = chipLogger.readIDSession.ocrSession?.mrz
          val vizImages = chipLogger.readIDSession.vizImages
          remoteLogger.log(parsedValue, ocrMrz)
          // DG1 is logged once per DocumentSide value. Sides without a matching VIZ image, and any
          // side not named below, are logged with a null MRZ.
          for (side in DocumentSide.values()) {
            val vizMrz: String? = when (vizImages) {
              null -> null
              else -> when (side) {
                DocumentSide.FRONT -> vizImages.frontVizImage?.vizocrSession?.mrz
                DocumentSide.BACK -> vizImages.backVizImage?.vizocrSession?.mrz
                DocumentSide.CUSTOM -> vizImages.customVizImage?.vizocrSession?.mrz
                else -> null
              }
            }
            // Logged even when vizMrz is null, so the logger sees every side.
            remoteLogger.log(parsedValue, side, vizMrz)
          }
        }
        is DG11File -> {
          // DG11 logging needs a parsed DG1 in the same map. Without one DG11 is not logged.
          val dg1File = presentParsed[1] as? DG1File
          if (dg1File != null) remoteLogger.log(parsedValue, dg1File)
        }
        is EdlDG12File -> {
          // The EDL DG12 is logged against the OCR MRZ string, which may be null.
          val mrzString = chipLogger.readIDSession.ocrSession?.mrz
          remoteLogger.log(parsedValue, mrzString)
        }
        is SecurityDataGroupFile -> {
          if (rawBytes != null) {
            // The logger gets its own copy of the raw bytes, so it cannot change the array held in
            // parsedObjects.
            val copy = rawBytes.copyOf(rawBytes.size)
            remoteLogger.log(parsedValue as DataGroupFile, copy)
          }
        }
        is EdlSecurityFile -> if (rawBytes != null) {
          val copy = rawBytes.copyOf(rawBytes.size)
          remoteLogger.log(parsedValue, copy)
        }
      }
    }

    // If reading the session type throws, the method returns at once and the client never gets
    // onLDSFinished.
    val lightMode =
      try {
        session.sessionType == SessionType.LIGHT
      } catch (routed: Throwable) {
        // Logging above has already happened by this point; only the client callback is skipped.
        return
      }

    // The reader state that owns this status is passed to the client as the LDS phase.
    val phase = extendedReaderStatus.owner
    try {
      // LIGHT sessions get neither SOD bytes nor data group bytes.
      if (lightMode) {
        mrtdProgressCallback.onLDSFinished(session, null, null, phase)
      } else {
        mrtdProgressCallback.onLDSFinished(session, sodData, parsedObjects, phase)
      }
    } catch (routed: Throwable) {
    }
  }

  /**
   * Handles the COM and SOD files. It stores the COM file in the current holder, keeps the SOD
   * bytes, reports the chip features to the NFC session and starts the client's LDS phase.
   * Everything runs inside one try, so a throw at any step silently skips all later steps,
   * including saving sodData.
   */
  override fun onSodRead(
    someOids: ArrayList<*>,
    someHashes: TreeMap<Int, Any?>,
    algOid: Int,
    comBytes: ByteArray,
    comFileObject: Any,
    sodBytes: ByteArray,
    sodFileObject: SodFile,
    checkResult: AccessControlStatus,
    verificationStatus: VerificationStatus,
    extendedReaderStatus: DataGroupInfo
  ) {
    val session: NFCSession = nfcSession
    try {
      // Logging comes first; if it throws, nothing else in this method runs.
      analyticsLogger.logCommandData(comFileObject, sodFileObject, sodBytes)

      // The COM file lands only in the holder that exists for the current type, so a COM file of
      // the other type is dropped.
      if (comFileObject is ComFile) {
        icaoState?.comFile = comFileObject
      } else if (comFileObject is EdlComFile) {
        edlState?.comFile = comFileObject
      }

      // Kept for the LDS-finished and document-finished callbacks of non-LIGHT sessions.
      sodData = sodBytes
      // The BAC flag is split by document type. A BAC-capable EDL reports (false, true) here; an
      // ICAO document reports (true, false).
      val isIcao = documentType == DocumentType.ICAO_MRTD && checkResult.isBACPresent
      val isEdl = documentType == DocumentType.EU_EDL && checkResult.isBACPresent

      // Argument order is AA, ICAO BAC, EDL BAC, EAC-CA, PACE.
      nfcSession.onFeaturesDiscovered(
        verificationStatus.isAAPresent,
        isIcao,
        isEdl,
        verificationStatus.isEACCAPresent,
        checkResult.isPACEPresent
      )
      session.setVerificationStatus(verificationStatus)

      // Reading sessionType here is inside the outer try, so a throw ends the method without
      // calling the client.
      if (readIDSession.sessionType == SessionType.LIGHT) {
        mrtdProgressCallback.onLDSStart(
          readIDSession, someHashes as MutableMap<Int, Int>, algOid,
          null, null, null, null,
          checkResult, verificationStatus
        )
      } else {
        mrtdProgressCallback.onLDSStart(
          readIDSession, someHashes as MutableMap<Int, Int>, algOid,
          comBytes, comFileObject, sodBytes, sodFileObject,
          checkResult, verificationStatus
        )
      }

      // The session is told the SOD is done only after the client's onLDSStart has returned.
      session.onSODFinished(sodBytes, comBytes)
    } catch (routed: Throwable) {
    }
  }

  /**
   * Handles one data group. It stores the result, updates the NFC session, rebuilds the document
   * content and refreshes the consolidated identity data. The IsoDep timeout is then restored and
   * the client is notified. An error from the first part is held back until the client has been
   * called, and then rethrown.
   */
  override fun onDataGroupRead(
    dgNumber: Int,
    parsedDg: Any?,
    rawDgBytes: ByteArray?,
    extendedReaderStatus: DataGroupInfo
  ) {
    // Read before any processing, so the timeout written back is always the value given at
    // construction.
    val savedTimeout = originalTimeout
    val session: ReadIDSession = readIDSession
    val readerState: ReaderState = extendedReaderStatus.owner

    // Holds the first failure, so the timeout reset and the client callback below still run.
    var threw: Throwable? = null
    try {
      // Stored even when parsedDg is null, so onLdsBuffered can tell the group was attempted.
      dataGroupResults[dgNumber] = parsedDg

      val receipt: NFCSession = nfcSession
      try {
        // A data group that ends in any state other than READING is first reported as failed, then
        // still passed to onDGFinished with whatever bytes arrived.
        if (readerState !== ReaderState.READING) {
          receipt.onDGFailed(dgNumber)
        }

        receipt.onDGFinished(dgNumber, rawDgBytes)

        // A missing documentType throws here, is captured and is rethrown after the client
        // callback.
        when (documentType ?: throw IllegalArgumentException(
          "DocumentType should have been set in onDocumentStart"
        )) {
          DocumentType.ICAO_MRTD -> onIcaoDataGroup(dgNumber, parsedDg)
          DocumentType.EU_EDL -> onEdlDataGroup(dgNumber, parsedDg)
          else -> {}
        }

        // Consolidated identity data is created lazily on the first data group and then reused, so
        // each later group contributes to the same object.
        var consolidatedIdentityData = session.consolidatedIdentityData
        if (consolidatedIdentityData == null) {
          consolidatedIdentityData = ConsolidatedIdentityData()
          session.setConsolidatedIdentityData(consolidatedIdentityData)
        }
        ConsolidatedDocumentContentContributor.contributeTo(
          consolidatedIdentityData,
          session
        )
      } catch (t: Throwable) {
        threw = t
      }
    } catch (t: Throwable) {
      threw = t
    }

    // Runs whether or not processing failed, undoing any timeout change made while reading this
    // group.
    isoDep.timeout = savedTimeout

    // LIGHT sessions do not get the raw data group bytes.
    try {
      if (session.sessionType == SessionType.LIGHT) {
        mrtdProgressCallback.onDGFinished(session, dgNumber, null, readerState)
      } else {
        mrtdProgressCallback.onDGFinished(session, dgNumber, rawDgBytes, readerState)
      }
    } catch (routed: Throwable) {
    }

    // Rethrows only after the client has been notified; exceptions from the client callback itself
    // are never rethrown.
    if (threw != null) throw threw
  }

  /**
   * Finishes a document. It runs the completion action and logs BAC if no access-control result
   * was logged yet. It records read state and communication metrics, logs tag loss and
   * document-version metadata, flushes the remote logger, and finally reports the end of the
   * document to the client.
   */
  override fun onDocumentEnd(
    documentType: DocumentType,
    dataGroups: TreeMap<Int, Any?>,
    bacStatus: AccessControlStatus,
    phase: VerificationStatus,
    extendedReaderStatus: DataGroupInfo
  ) {
    // Same unchecked cast as in onLdsBuffered; the raw bytes map is used only for non-LIGHT
    // clients.
    val parsedMap = MrtdFormatter.extractDataGroupValues(dataGroups as TreeMap<Int, DataGroupValue<*>>)
    // The completion action runs before any logging, so it is not delayed by the metadata lookup
    // or by logger failures.
    runCompletion()

    val firstBac = bacAttempted
    val request = mrtdReadRequest
    val session: ReadIDSession = readIDSession
    val readerState: ReaderState = extendedReaderStatus.owner

    // Logs a BAC outcome only when nothing was logged earlier and PACE was not preferred. The BAC
    // verdict must be UNKNOWN, PACE must not have succeeded, and the read must have ended in
    // FAILED_FATAL with progress 5. In any other combination this step is skipped.
    if (!firstBac &&
      MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED != request.accessControlOption &&
      AccessControlStatus.Verdict.UNKNOWN == bacStatus.bac &&
      !bacStatus.isPACESucceeded &&
      ReaderState.FAILED_FATAL == readerState &&
      5 == readerState.progress
    ) {
      NfcStateTracker.logAccessControl(
        session,
        AccessControlType.BAC,
        bacStatus,
        readerState
      )
      // Setting the flag stops a later onAccessControlResult on the same reader from logging
      // again.
      bacAttempted = true
    }

    val begin = documentStartTime
    val charLogger = analyticsLogger
    // Passes both the reader start and the document start, so the logger can measure against each;
    // begin is null if onDocumentStart never ran.
    charLogger.logReadState(
      request,
      readerState,
      readerStartTime,
      begin
    )
    charLogger.logCommunicationStatus(MetricCategory.DOCUMENT, extendedReaderStatus)

    val remoteLogger: RemoteLogger = charLogger.remoteLogger
    // Only progress value 3 is treated as a lost tag; every other value logs nothing here.
    when (readerState.progress) {
      3 -> {
        remoteLogger.logTagLost()
      }
    }
    val record = charLogger.readIDSession
    run {
      // Emulated sessions and sessions without document content skip the metadata lookup but still
      // reach send() and the client callback.
      if (record is EmulatedReadIDSession) return@run
      val dc = record.documentContent ?: return@run
      try {
        // Loading the encrypted metadata database may fail with a security or I/O error; both are
        // caught below and logged as warnings.
        val metadataDb = charLogger.metadataLoader.loadEncryptedMetadata()
        val dob = dc.dateOfBirth
        val doe = dc.dateOfExpiry
        val issuingState = dc.issuingCountry
        val version: DocumentVersion
        // ICAO lookups use -1 as the variant, with the document code, issuing country and both
        // dates. Any other content type skips the lookup.
        if (dc is ICAODocumentContent) {
          version =
            metadataDb.findDocumentInfo(-1, dc.documentCode, issuingState, dob, doe)
        } else if (dc is EDLDocumentContent) {
          // EDL lookups take their variant from the content and pass no dates.
          version = metadataDb.findDocumentInfo(ChipLogger.resolveDocumentVariant(dc), "D1", issuingState, null, null)
        } else return@run
        // The logged record is marked as client-sourced and carries the database's creation
        // timestamp with the version that was found.
        val ev = RawResponse(
          DocumentMetadata.Source.CLIENT,
          metadataDb.creationTimestamp,
          version
        )
        charLogger.logDocumentMetadata(ev)
      } catch (e: GeneralSecurityException) {
        remoteLogger.log(Level.WARNING, "Could not decrypt metadata DB", e)
      } catch (e: IOException) {
        remoteLogger.log(Level.WARNING, "Could not open metadata DB", e)
      } catch (e: Exception) {
        remoteLogger.log(
          Level.WARNING,
          "Unexpected exception while trying to log document-version",
          e
        )
      }
    }
    // Flushes everything queued on the remote logger during this document, including any warnings
    // from the lookup above.
    remoteLogger.send()

    val sessionType: SessionType?
    try {
      sessionType = session.sessionType
    } catch (routed: Throwable) {
      // If reading the session type throws, the client never gets onDocumentFinished, though
      // logging has already been flushed.
      return
    }
    try {
      // LIGHT sessions get neither the SOD bytes nor the data group bytes.
      if (sessionType === SessionType.LIGHT) {
        mrtdProgressCallback.onDocumentFinished(session, null, null, readerState)
      } else {
        mrtdProgressCallback.onDocumentFinished(session, sodData, parsedMap, readerState)
      }
    } catch (routed: Throwable) {
    }
  }

  /**
   * Stores one EDL data group in the holder, then rebuilds the full EDLDocumentContent from all
   * groups held so far. Later groups therefore refine the same content, and the result replaces
   * the session's content after every call.
   */
  fun onEdlDataGroup(dgNumber: Int, dgData: Any?) {
    when (dgNumber) {
      // Each cast fails if the parsed object has another type; a null argument clears that slot.
      // DG6 is held as a DG2File, and data groups with other numbers are ignored but still trigger
      // a rebuild.
      1 -> edlState?.dg1File = dgData as EdlDG1File?
      5 -> edlState?.dg5File = dgData as EdlDG5File?
      6 -> edlState?.dg6File = dgData as DG2File?
      11 -> edlState?.dg11File = dgData as EdlDG11File?
      12 -> edlState?.dg12File = dgData as EdlDG12File?
      else -> {}
    }

    // Stays null when there is no EDL holder, and the session's content is then set to null.
    var documentContent: EDLDocumentContent? = null
    edlState?.also { holder ->
      val logger = EdlDocumentHolder.LOGGER

      // The COM file contributes the data group list and an LDS version string of the form
      // "major.minor", for example "1.0".
      holder.comFile?.also { comFile ->
        val builder = holder.builder.withDataGroupNumbers(comFile.dataGroupNumbers) as EDLDocumentContentBuilder
        holder.builder =
          builder.withLDSVersion("${comFile.majorVersion}.${comFile.minorVersion}") as EDLDocumentContentBuilder
      }

      holder.dg1File?.also { dg1 ->
        try {
          // Raw MRZ dates are parsed as ddMMyyyy. For example "01022030" becomes 1 February 2030,
          // which the dd.MM.yyyy format shows as "01.02.2030".
          val threeDayFmt = SimpleDateFormat("ddMMyyyy")
          val isoYmd = SimpleDateFormat("yyyyMMdd")
          val betterFmt = SimpleDateFormat("dd.MM.yyyy")
          val raw = dg1.mrzInfo
          val issueDate = raw.dateOfIssue
          val placeOfBirth = raw.placeOfBirth
          val issuingState = raw.issuingCountry
          val givenPart = raw.secondaryIdentifier
          val surnamePart = raw.primaryIdentifier
          val dobFull = raw.dateOfBirth
          // An unparseable date is logged and left null; the display and interpreted fields then
          // come from the raw string or the null date.
          val dateOfIssue: Date? = try {
            threeDayFmt.parse(issueDate)
          } catch (e: ParseException) {
            logger.log(Level.WARNING, "Parse error in date of issue", e)
            null
          }
          val dateIssueStr = MrtdFormatter.formatDisplayDate(issueDate)
          val expiryDate = raw.dateOfExpiry
          val dateOfExpiry: Date? = try {
            threeDayFmt.parse(expiryDate)
          } catch (e: ParseException) {
            logger.log(Level.WARNING, "Parse error in date of expiry", e)
            null
          }
          val dateExpiryStr = MrtdFormatter.formatDisplayDate(expiryDate)
          // Filler characters become spaces and the ends are trimmed, so "SMITH<JOHN" becomes
          // "SMITH JOHN". The holder name, however, joins the untouched parts as "surname, given".
          var builder = holder.builder
            .withPrimaryIdentifier(surnamePart.replace("<", " ").trim())
            .withSecondaryIdentifier(givenPart.replace("<", " ").trim())
            .withNameOfHolder("$surnamePart, $givenPart")
            .withDateOfBirth(MrtdFormatter.formatDate(dobFull, isoYmd, ""))
            .withFullDateOfBirth(dobFull) as EDLDocumentContentBuilder
          builder = builder
            .withInterpretedDateOfBirth(MrtdFormatter.formatDate(dobFull, betterFmt, "")) as EDLDocumentContentBuilder
          builder = builder.withDocumentNumber(raw.documentNumber) as EDLDocumentContentBuilder
          builder = builder.withIssuingCountry(issuingState) as EDLDocumentContentBuilder
          builder = builder
            .withInterpretedIssuingCountry(MrtdFormatter.lookupName(issuingState)) as EDLDocumentContentBuilder
          builder = builder
            .withDateOfIssue(dateIssueStr)
            .withFullDateOfIssue(dateOfIssue)
            .withInterpretedDateOfIssue(MrtdFormatter.formatDate(dateOfIssue, betterFmt, "")) as EDLDocumentContentBuilder
          builder = builder.withDateOfExpiry(dateExpiryStr) as EDLDocumentContentBuilder
          builder = builder
            .withFullDateOfExpiry(dateOfExpiry)
            .withInterpretedDateOfExpiry(MrtdFormatter.formatDate(dateOfExpiry, betterFmt, "")) as EDLDocumentContentBuilder
          builder = builder.withIssuingAuthority(raw.issuingAuthority) as EDLDocumentContentBuilder
          holder.builder = builder
            .withPlaceOfBirth(placeOfBirth)
            .withPlaceOfBirthAlt(placeOfBirth)

          // Categories are cleared first and then added back from DG1, so repeated rebuilds do not
          // duplicate them.
          val categories = ArrayList(dg1.categories)
          holder.builder = holder.builder.clearCategories()
          categories.forEach { cat ->
            val categoryName = androidx.constraintlayout.core.state.b_2.c(cat.code)
            val catIssueRaw = cat.dateOfIssue
            // A null or empty category date skips parsing and gives a null Date and an empty
            // interpreted string.
            val catIssue: Date? =
              if (catIssueRaw.isNullOrEmpty()) null
              else try {
                threeDayFmt.parse(catIssueRaw)
              } catch (e: ParseException) {
                logger.log(Level.WARNING, "Parse error in date of issue", e)
                null
              }
            val catIssueShort = MrtdFormatter.formatDisplayDate(catIssueRaw)
            val catExpiryRaw = cat.dateOfExpiry
            val catExpiry: Date? =
              if (catExpiryRaw.isNullOrEmpty()) null
              else try {
                threeDayFmt.parse(catExpiryRaw)
              } catch (e: ParseException) {
                logger.log(Level.WARNING, "Parse error in date of expiry", e)
                null
              }
            val catExpiryShort = MrtdFormatter.formatDisplayDate(catExpiryRaw)
            val catIssueStr = if (catIssue == null) "" else MrtdFormatter.formatDate(catIssue, betterFmt, "")
            val catExpiryStr = if (catExpiry == null) "" else MrtdFormatter.formatDate(
              catExpiry, betterFmt, ""
            )
            // Each category keeps the short display form, the parsed Date and the interpreted
            // string for both issue and expiry.
            holder.builder = holder.builder
              .withCategory(
                CategoryInfo(
                  categoryName, catIssueShort, catIssue, catIssueStr,
                  catExpiryShort, catExpiry, catExpiryStr
                )
              )
          }
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG1", e)
        }
      }

      holder.dg5File?.also { dg5 ->
        try {
          // The signature image is built with width and height 0 and the MIME type stored in DG5.
          val signatureImage =
            Image(
              0, 0, dg5.mimeType,
              ByteArrayInputStream(dg5.imageBytes)
            )
          // Replaces any earlier signature image, so the holder always carries exactly the one
          // from DG5.
          holder.builder = holder.builder
            .clearSignatureImages()
            .withSignatureImage(signatureImage)
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG5", e)
        }
      }

      holder.dg6File?.also { dg6 ->
        try {
          val faceInfos = dg6.faceInfos
          // An empty face list leaves any existing face images untouched; a non-empty one replaces
          // them all.
          if (faceInfos.isEmpty()) {
            logger.info("No face infos in EF.DG6")
          } else {
            if (faceInfos.size != 1) {
              logger.info("Found " + faceInfos.size + " face infos in EF.DG6")
            }
            holder.builder = holder.builder.clearFaceImages()
            for (faceInfo in faceInfos) {
              for (faceImage in MrtdFormatter.readFaceImages(
                faceInfo as FaceInfo,
                holder.imageSettings
              )) {
                holder.builder = holder.builder.withFaceImage(faceImage)
              }
            }
          }
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG6", e)
        }
      }

      holder.dg11File?.also { dg11 ->
        try {
          // Fields are fetched by tag; a tag that is absent leaves the matching builder value as
          // DG1 set it.
          val personalNumber = dg11.getField(0x80)
          if (personalNumber != null) holder.builder = holder.builder.withPersonalNumber(personalNumber)
          // DG11 runs after DG1, so a place of birth found here overrides the one taken from DG1.
          val placeOfBirth = dg11.getField(0x87)
          if (placeOfBirth != null) {
            holder.builder = holder.builder.withPlaceOfBirth(placeOfBirth)
          }
          val countryOfBirth = dg11.getField(0x88)
          if (countryOfBirth != null) {
            // Unlike the other setters, the builder returned here is not stored back into
            // holder.builder.
            holder.builder.withCountryOfBirth(countryOfBirth)
          }
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG11", e)
        }
      }

      holder.dg12File?.also { dg12 ->
        try {
          // The DG12 type is widened to Int before it is stored with the SAI text.
          holder.builder = holder.builder.withSAIString(dg12.text).withSAIType(dg12.type.toInt())
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG12", e)
        }
      }

      // Content is built even if every data-group section above failed, because each section
      // catches its own exceptions.
      documentContent = holder.builder.build()
    }
    readIDSession.setDocumentContent(documentContent)
  }

  override fun cancel() {
    val reader = cardReader
    // Changes the reader state under the reader's own lock, so the state update and the
    // notification happen together.
    if (reader != null) {
      synchronized(reader) {
        var state = reader.state
        when (state) {
          // INIT and READING become STOP_REQUESTED with detail code 1, so the reader stops before
          // its next data group. The states a read ends in are written back unchanged. Either way
          // the monitor is notified while the reader's lock is held.
          ReaderState.INIT, ReaderState.READING -> {
            state = ReaderState.STOP_REQUESTED
            state.progress = 1
          }
          else -> {}
        }
        reader.state = state
        reader.stateMonitor.notifyStateChanged()
      }
    }
    // Interrupts the submitted task only while it is still pending or running; a finished or
    // already cancelled task is left alone.
    pendingTask?.let { f ->
      if (!f.isCancelled && !f.isDone) f.cancel(true)
    }
  }

  /**
   * ICAO counterpart of onEdlDataGroup. It stores the group and rebuilds the whole
   * ICAODocumentContent from COM, DG1, DG2, DG7, DG11 and DG12, each in its own try. A failure in
   * one group is only logged and does not stop the others.
   */
  fun onIcaoDataGroup(
    dgNumber: Int,
    dgData: Any?
  ) {
    // DG14 and DG15 are accepted but not stored in the builder.
    when (dgNumber) {
      1 -> icaoState?.dg1File = dgData as DG1File?
      2 -> icaoState?.dg2File = dgData as DG2File?
      7 -> icaoState?.dg7File = dgData as DG7File?
      11 -> icaoState?.dg11File = dgData as DG11File?
      12 -> icaoState?.dg12File = dgData as DG12File?
      14 -> {}
      15 -> {}
      else -> {}
    }
    // Stays null when there is no ICAO holder, and the session content is then cleared.
    var documentContent: ICAODocumentContent? = null

    icaoState?.also {
      val comFile = it.comFile
      // Without a COM file, the data group list and the LDS and Unicode versions are simply not
      // set.
      if (comFile != null) {
        val dataGroupNumbers =
          DataGroupLists.getDataGroupNumbers(
            DocumentType.ICAO_MRTD,
            comFile
          )
        // This list is never filled, so the numbers from DataGroupLists are the ones used.
        val finalDataGroupNumbers: MutableList<Int> = ArrayList()
        it.builder = it.builder.withDataGroupNumbers(
          if (!finalDataGroupNumbers.isEmpty()) finalDataGroupNumbers else dataGroupNumbers
        )
        it.builder = it.builder.withLDSVersion(it.comFile?.ldsVersion)
        it.builder = it.builder.withUnicodeVersion(it.comFile?.unicodeVersion)
      }

      val logger = IcaoDocumentBuilder.LOGGER

      it.dg1File?.also { dg1 ->
        try {
          val mrz: MRZInfo = dg1.mrzInfo
          // The date of birth is interpreted against the current date; the result is used again
          // below to bound the expiry date.
          val formattedDob = MrtdFormatter.formatDateOfBirth(mrz.dateOfBirth, Date())

          // The same formatted names are used for both the MRZ and the display identifiers.
          val fixedPrimary = MrtdFormatter.formatName(mrz.primaryIdentifier, true)
          val fixedSecondary = MrtdFormatter.formatName(mrz.secondaryIdentifier, true)

          val nameBuilder = it.builder
            .withMRZPrimaryIdentifier(fixedPrimary)
            .withMRZSecondaryIdentifier(fixedSecondary)
            .withPrimaryIdentifier(fixedPrimary)
            .withSecondaryIdentifier(fixedSecondary) as ICAODocumentContentBuilder
          // The holder name is "primary, secondary" using the formatted names, for example "DOE,
          // JANE".
          val holderBuilder = (nameBuilder
            .withNameOfHolder(
              MrtdFormatter.formatName(mrz.primaryIdentifier, true) + ", " +
                MrtdFormatter.formatName(mrz.secondaryIdentifier, true)
            ) as ICAODocumentContentBuilder)
            .withDateOfBirth(mrz.dateOfBirth)
            .withInterpretedDateOfBirth(formattedDob)
            .withInterpretedNationality(MrtdFormatter.lookupNationality(mrz.nationality))
          // Any gender outside MALE, FEMALE and UNSPECIFIED maps to UNKNOWN.
          val gender = when (mrz.gender) {
            Gender.MALE -> ICAODocumentContent.Gender.MALE
            Gender.FEMALE -> ICAODocumentContent.Gender.FEMALE
            Gender.UNSPECIFIED -> ICAODocumentContent.Gender.UNSPECIFIED
            else -> ICAODocumentContent.Gender.UNKNOWN
          }
          var builder = holderBuilder
            .withGender(gender)
            .withDocumentCode(mrz.documentCode)
            .withPersonalNumber(mrz.personalNumber)
            .withDocumentNumber(mrz.documentNumber)
            .withIssuingCountry(mrz.issuingState)
            .withInterpretedIssuingCountry(MrtdFormatter.lookupName(mrz.issuingState)) as ICAODocumentContentBuilder
          builder = builder.withDateOfExpiry(mrz.dateOfExpiry) as ICAODocumentContentBuilder
          // The expiry date is interpreted with the current date and the formatted birth date as
          // bounds.
          builder = builder
            .withInterpretedDateOfExpiry(
              MrtdFormatter.formatDateWithBound(
                mrz.dateOfExpiry,
                Date(),
                formattedDob
              )
            ) as ICAODocumentContentBuilder
          // The MRZ string has its line breaks removed, so a multi-line MRZ is stored as one
          // continuous line.
          it.builder = builder
            .withNationality(mrz.nationality)
            .withInterpretedNationality(MrtdFormatter.lookupNationality(mrz.nationality))
            .withMRZString(mrz.toString().replace("\n", ""))
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG1", e)
        }
      }

      it.dg2File?.also { dg2 ->
        try {
          val faceInfos = dg2.faceInfos
          if (faceInfos.isEmpty()) {
            logger.info("No face infos in EF.DG2")
          } else {
            if (faceInfos.size != 1) {
              logger.info("Found " + faceInfos.size + " face infos in EF.DG2")
            }
            // Face images from DG2 replace earlier ones; an empty DG2 leaves them as they were.
            it.builder = it.builder.clearFaceImages()
            for (f in faceInfos) {
              for (faceImage in MrtdFormatter.readFaceImages(
                f as FaceInfo,
                it.imageSettings
              )) {
                it.builder = it.builder.withFaceImage(faceImage)
              }
            }
          }
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG2", e)
        }
      }

      it.dg7File?.also { dg7 ->
        try {
          val imageData = ArrayList(dg7.images)
          if (imageData.isEmpty()) {
            logger.info("No images in EF.DG7")
          } else {
            it.builder = it.builder.clearSignatureImages()
            // Each DG7 image becomes a signature image with its stated width, height, MIME type
            // and stream; any earlier signature images are cleared first.
            for (entry in imageData) {
              // The cast fails, and the DG7 section is abandoned, if an entry is not a
              // DisplayedImageInfo.
              val imageInfo: ImageInfo = entry as DisplayedImageInfo
              val vizImage = Image(
                imageInfo.width,
                imageInfo.height,
                imageInfo.mimeType,
                imageInfo.imageInputStream
              )
              it.builder = it.builder.withSignatureImage(vizImage)
            }
          }
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG7", e)
        }
      }

      // The holder's format parses both the DG11 full date of birth and the DG12 date of issue.
      val dateFormat = it.dateFormat

      it.dg11File?.also { dg11 ->
        try {
          val personalNumber = dg11.personalNumber
          // An empty personal number in DG11 does not override the one from DG1.
          if (personalNumber != null && !personalNumber.isEmpty()) {
            it.builder = it.builder.withPersonalNumber(personalNumber)
          }

          val custodianInformation = dg11.custodyInformation
          if (custodianInformation != null) {
            it.builder = it.builder.withCustodianInformation(custodianInformation)
          }

          val nameOfHolder = dg11.nameOfHolder
          if (nameOfHolder != null) {
            val dg1 = it.dg1File
            // Without DG1 only the DG11 name is passed. With DG1, the MRZ primary and a combined
            // form are added; for example primary "DOE" and secondary "JANE" give "DOE<<JANE".
            if (dg1 == null) {
              it.setHolderName(null, null, nameOfHolder)
            } else {
              val mrzInfo = dg1.mrzInfo
              val mrzPrimary = mrzInfo.primaryIdentifier
              val mrzSecondary = mrzInfo.secondaryIdentifier
              it.setHolderName(
                mrzPrimary,
                mrzPrimary + (if (mrzSecondary != null) "<<" + mrzSecondary else ""),
                nameOfHolder
              )
            }
          }

          val fullDob = dg11.fullDateOfBirth
          if (fullDob != null && !fullDob.isEmpty()) {
            try {
              // A parse failure is logged with the raw value and the full date of birth is simply
              // left unset.
              val fullDobParsed = dateFormat.parse(fullDob)
              if (fullDobParsed != null) {
                it.builder = it.builder.withFullDateOfBirth(fullDobParsed)
              }
            } catch (e2: Exception) {
              logger.log(
                Level.WARNING, "Unable to parse full date of birth $fullDob", e2
              )
            }
          }

          val otherNames = dg11.otherNames
          // Other names are applied only when DG11 lists at least one.
          if (!otherNames.isEmpty()) {
            it.builder = it.builder.withOtherNames(otherNames)
          }

          val permanentAddress = dg11.permanentAddress
          if (permanentAddress != null && !permanentAddress.isEmpty()) {
            it.builder = it.builder.withPermanentAddress(permanentAddress)
          }

          val placeOfBirth = dg11.placeOfBirth
          if (placeOfBirth != null && !placeOfBirth.isEmpty()) {
            it.builder = it.builder.withPlaceOfBirth(placeOfBirth)
          }

          val profession = dg11.profession
          if (profession != null) {
            it.builder = it.builder.withProfession(profession)
          }

          val telephone = dg11.telephone
          if (telephone != null) {
            it.builder = it.builder.withTelephone(telephone)
          }

          val title = dg11.title
          if (title != null) {
            it.builder = it.builder.withTitle(title)
          }
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG11", e)
        }
      }
      it.dg12File?.also { dg12 ->
        try {
          // The raw date of issue is stored even if it later fails to parse.
          val dateOfIssue = dg12.dateOfIssue
          if (dateOfIssue != null) {
            it.builder = it.builder.withDateOfIssue(dateOfIssue)
            try {
              val dateOfIssueParsed = dateFormat.parse(dateOfIssue)
              if (dateOfIssueParsed != null) {
                val finalDateString =
                  MrtdFormatter.formatDate(
                    dateOfIssueParsed,
                    SimpleDateFormat("dd.MM.yyyy"), null
                  )
                // On a successful parse the interpreted date is added in dd.MM.yyyy form, for
                // example "01.02.2030".
                it.builder = it.builder.withDateOfIssue(dateOfIssue).withInterpretedDateOfIssue(finalDateString)
              }
            } catch (e2: Exception) {
              logger.log(
                Level.WARNING, "Unable to parse full date of issue $dateOfIssue", e2
              )
            }
          }
          val issuingAuthority = dg12.issuingAuthority
          if (issuingAuthority != null) {
            it.builder = it.builder.withIssuingAuthority(issuingAuthority)
          }
        } catch (e: Exception) {
          logger.log(Level.WARNING, "Unexpected exception during interpretation of EF.DG12", e)
        }
      }
      // Built from every group held so far, so each data group read refreshes the whole content.
      documentContent = it.builder.build()
    }
    // Replaces the session's document content after every data group read.
    readIDSession.setDocumentContent(documentContent)
  }

  /**
   * Starts the read work. One runnable goes on the shared pool's serial executor and another is
   * submitted to its executor service; the second one's Future is kept so cancel can interrupt it.
   */
  fun startReadTask() {
    val reader = isoDep
    val timeout = reader.timeout.toLong()
    // The shared pool is created on first use, with the current IsoDep timeout, and reused after
    // that.
    val pool = ThreadPoolHolder.instance ?: synchronized(ThreadPoolHolder::class.java) {
      ThreadPoolHolder(timeout).also { ThreadPoolHolder.instance = it }
    }
    // The serial executor runs this runnable on its own; no handle to it is kept.
    pool.serialExecutor.execute(androidx.camera.core.o0_2(this, 6))
    val taskTimeout = reader.timeout.toLong()
    // Normally finds the instance created just above; the timeout read again here matters only if
    // no pool exists yet.
    val taskPool = ThreadPoolHolder.instance ?: synchronized(ThreadPoolHolder::class.java) {
      ThreadPoolHolder(taskTimeout).also { ThreadPoolHolder.instance = it }
    }
    // Stored so cancel can interrupt the task.
    pendingTask = taskPool.executorService.submit(androidx.activity.a(this, 6))
  }

  /**
   * Handles the outcome of an access-control step. It logs only the first outcome to
   * NfcStateTracker, always logs the status and metrics, updates the NFC session and notifies the
   * client.
   */
  override fun onAccessControlResult(
    type: AccessControlType,
    keySpec: KeySpec,
    checkResult: AccessControlStatus,
    extendedReaderStatus: DataGroupInfo
  ) {
    val session: ReadIDSession = readIDSession
    val readerState: ReaderState = extendedReaderStatus.owner
    // Shared with onDocumentEnd, so whichever hook runs first does the one-time logging.
    if (!bacAttempted) {
      NfcStateTracker.logAccessControl(
        session,
        type,
        checkResult,
        readerState
      )
      bacAttempted = true
    }

    analyticsLogger.remoteLogger.log(checkResult)
    analyticsLogger.logCommunicationStatus(MetricCategory.ACCESS_CONTROL, extendedReaderStatus)

    val receipt = nfcSession
    // Any reader state other than READING counts as a failed BAC; the access-control status is
    // recorded either way.
    if (readerState !== ReaderState.READING) receipt.onBACFailed()
    receipt.setAccessControlStatus(checkResult)

    // Client exceptions are ignored, so a faulty callback cannot abort the read.
    try {
      mrtdProgressCallback.onAccessControlFinished(
        session, keySpec, checkResult, readerState
      )
    } catch (t: Throwable) {
    }
  }

  /**
   * The session is updated before the client is told; logging happens after the client returns or
   * fails.
   */
  override fun onVerification(
    verificationStatus: VerificationStatus,
    extendedReaderStatus: DataGroupInfo
  ) {
    // The new status replaces the one set earlier from onSodRead.
    nfcSession.setVerificationStatus(verificationStatus)
    try {
      mrtdProgressCallback.onVerificationFinished(readIDSession, extendedReaderStatus.owner)
    } catch (throwable: Throwable) {
    }
    val chipLogger = analyticsLogger
    val remoteLogger = chipLogger.remoteLogger

    remoteLogger.log(verificationStatus)
    chipLogger.logCommunicationStatus(MetricCategory.VERIFICATION, extendedReaderStatus)
  }

  /**
   * Only forwards to the client; DG results are handled later in onDataGroupRead.
   */
  override fun onDataGroupStart(dgNumber: Int, extendedReaderStatus: DataGroupInfo) {
    try {
      mrtdProgressCallback.onDGStart(readIDSession, dgNumber)
    } catch (t: Throwable) {
    }
  }

  /**
   * Byte counts for the current group and for the whole read are forwarded as received; the
   * client's failures are ignored.
   */
  override fun onDataGroupProgress(dgNumber: Int, dgBytesRead: Int, dgLength: Int, totalBytesRead: Int, totalLength: Int) {
    try {
      mrtdProgressCallback.onDGProgress(readIDSession, dgNumber, dgBytesRead, dgLength, totalBytesRead, totalLength)
    } catch (t: Throwable) {
    }
  }

  /**
   * Forwards the start of verification; nothing else is recorded locally.
   */
  override fun onVerificationStart() {
    try {
      mrtdProgressCallback.onVerificationStart(
        readIDSession
      )
    } catch (t: Throwable) {
    }
  }

  /**
   * Builds the reader settings from the request and the optional raw bytes. The access-control
   * option decides which of BAC and PACE are enabled and whether PACE may fall back to BAC; the
   * extended-length flag sets the two buffer limits.
   */
  fun buildReaderConfig(
    request: MRTDReadRequest,
    sodData: ByteArray?
  ): ReaderSettings {
    // The access-control option is read from the stored request, while the other settings come
    // from the request argument.
    val clientRequest = mrtdReadRequest
    var paceEnabled = clientRequest.isPACEEnabled
    var bacEnabled = true
    val paceFallbackToBac: Boolean
    // BAC_ONLY gives bac on, pace off and no fallback. PACE_ONLY gives pace on, bac off and no
    // fallback. Any other option keeps the request's PACE flag with BAC on and fallback on.
    when (clientRequest.accessControlOption) {
      MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> {
        paceFallbackToBac = false
        paceEnabled = false
      }
      MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> {
        paceFallbackToBac = false
        paceEnabled = true
        bacEnabled = false
      }
      else -> paceFallbackToBac = true
    }
    // Starts from a copy of default settings, so values not set below keep their defaults.
    val builder = ReaderSettings(ReaderSettings())
    builder.documentType = request.documentType
    builder.bacEnabled = bacEnabled
    builder.paceEnabled = paceEnabled
    // Always off, whatever the access-control option says.
    builder.pacePreferred = false
    builder.bacTryStandardKeyParametersFirst = request.isBACByDefaultEnabled
    // A null list of allowed file IDs stays null; a non-null one is copied into a new list.
    builder.fileIds = request.allowedFIDs?.let { ArrayList(it) }
    builder.activeAuthEnabled = request.isAAEnabled
    // With no bytes to pass, the raw data setting is cleared instead of keeping any default.
    if (sodData == null) {
      builder.rawData = null
    } else {
      // The reader gets its own copy of the active authentication challenge (MRTDManager hands it in
      // as sessionBytes), not the caller's array.
      val sodDataCopy = ByteArray(sodData.size)
      System.arraycopy(sodData, 0, sodDataCopy, 0, sodData.size)
      builder.rawData = sodDataCopy
    }
    builder.eacEnabled = request.isEACCAEnabled
    builder.allowBrokenCertificateChains = false
    builder.shareFileChannelsWithClients = false
    // With extended length enabled, the limits are 65536 and the request's block size; otherwise
    // they are 256 and 223, which keeps the fallback flag in onLdsBuffered false.
    builder.maxAttempts =
      if (request.isExtendedLengthAPDUEnabled) 65536 else 256
    builder.retryLimit =
      if (request.isExtendedLengthAPDUEnabled) request.extendedLengthMaxBufferBlockSize else 223
    builder.paceFallbackToBac = paceFallbackToBac
    // The caller gets a fresh copy rather than the instance that was just filled in.
    return ReaderSettings(builder)
  }

  companion object {

    /**
     * Builds read options from the library defaults; only secure messaging, active authentication
     * and chip authentication come from the request.
     */
    @JvmStatic
    fun createDefaultConfig(request: MRTDReadRequest): ReadOptions {
      val defaults = ReadOptions(
        ReadOptions.DEFAULT_DOCUMENT_TYPE,
        true,
        true,
        true
      )
      // The defaults are copied before being changed, so the defaults object itself is left
      // untouched.
      val builder = ReadOptions(defaults)
      builder.secureMessaging = request.isDSCSEnabled
      builder.activeAuthEnabled = request.isAAEnabled
      builder.chipAuthEnabled = request.isEACCAEnabled
      // Returns a further copy of the adjusted options.
      return ReadOptions(builder)
    }
  }
}
