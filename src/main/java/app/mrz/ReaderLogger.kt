/*
 * Collects what a document read reports into one log message, and mirrors the app, device, library
 * and NFC records into the read session when one is set. Each section of the message (chip, camera
 * images, NFC log, document metadata, document, library) is made by a getter the first time a log
 * call touches it. Callers may therefore log in any order, and untouched sections stay null.
 * Document results go into the document's files map under fixed keys, so logging an item again
 * overwrites its entry. Exception entries are appended to the message and also written to
 * java.util.logging.
 */
package app.mrz

import com.pelmelin.core.results.NFCChipSupport
import ldsbase.SodFile
import nl.galtatia.logging.data.AppInfo
import nl.galtatia.logging.data.ChipInfo
import nl.galtatia.logging.data.DeviceInfo2
import nl.galtatia.logging.data.DocumentMetadata2
import nl.galtatia.logging.data.ExceptionLogItem2
import nl.galtatia.logging.data.GaltaTiaResult2
import nl.galtatia.logging.data.VizImages
import nl.galtatia.logging.data.Lib2
import nl.galtatia.logging.data.LogMessage2
import nl.galtatia.logging.data.MrzOcrResult
import nl.galtatia.logging.data.MRTDConfiguration2
import nl.galtatia.logging.data.NfcAttempt
import nl.galtatia.logging.data.NfcLog
import nl.galtatia.logging.data.NfcPerformanceMetric
import nl.galtatia.logging.data.NfcStatusCodeCount
import nl.galtatia.logging.data.NfcStatusCodeCounts
import nl.galtatia.mrtd.model.AccessControlLimitation
import nl.galtatia.mrtd.model.AccessControlPreference
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.NFC
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.jmrtd.lds.DataGroup
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG1File
import passport.Document
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Gathers what a document read tells about the app, the device, the chip and the document into
 * one [LogMessage2] (no personal data: the MRZ read by camera is only compared with the chip's),
 * and keeps the session's own records (app, device, library, NFC) in step. Warnings also go to
 * java.util.logging. RemoteLogger sends the message.
 */
open class ReaderLogger(val logMessage: LogMessage2, readIDSession: ReadIDSession?) {

    /**
     * May be null or replaced at any time; the calls that mirror into the session skip it while it
     * is null but still fill the log message.
     */
    private var session: ReadIDSession? = readIDSession

    open fun setReadIDSession(readIDSession: ReadIDSession?) {
        session = readIDSession
    }

    /** The log's chip record, made on first use. */
    val initChip: ChipInfo
        get() = logMessage.chip ?: ChipInfo().also { logMessage.chip = it }

    /**
     * Each such getter returns the message's section, or creates, stores and returns one when it
     * is null; repeated reads therefore give the same object.
     */
    private val vizImages: VizImages
        get() = logMessage.viz ?: VizImages().also { logMessage.setViz(it) }

    /** The capture result of the document's front page, made on first use. */
    val initFrontGaltaTiaResult: GaltaTiaResult2
        get() = vizImages.front ?: GaltaTiaResult2().also { vizImages.front = it }

    /** The capture result of the document's back page, made on first use. */
    val initBackGaltaTiaResult: GaltaTiaResult2
        get() = vizImages.back ?: GaltaTiaResult2().also { vizImages.back = it }

    private val nfcLog: NfcLog
        get() = logMessage.nfc ?: NfcLog().also { logMessage.nfc = it }

    private val documentMetadata: DocumentMetadata2
        get() = logMessage.documentMetadata ?: DocumentMetadata2().also { logMessage.documentMetadata = it }

    private val document: Document
        get() = logMessage.document ?: Document().also { logMessage.document = it }

    private val lib: Lib2
        get() = logMessage.lib ?: Lib2().also { logMessage.lib = it }

    fun log(app: AppInfo) {
        logMessage.app = app
    }

    fun log(app: App) {
        session?.app = app
    }

    fun log(deviceInfo: DeviceInfo2) {
        logMessage.deviceInfo = deviceInfo
    }

    fun log(deviceInfo: DeviceInfo) {
        session?.deviceInfo = deviceInfo
        // Only the two APDU fields are copied; a DeviceInfo2 logged earlier is updated in place,
        // while a later log(DeviceInfo2) replaces it entirely.
        val logged = logMessage.deviceInfo ?: DeviceInfo2().also { logMessage.deviceInfo = it }
        logged.extendedLengthApduSupported = deviceInfo.extendedLengthApduSupported
        logged.maxTransceiveLength = deviceInfo.maxTransceiveLength
    }

    fun log(lib: Lib2) {
        logMessage.lib = lib
    }

    fun log(mrzOcrResult: MrzOcrResult) {
        logMessage.setMRZOCR(mrzOcrResult)
    }

    /**
     * Each optional field is copied only when non-null, so values set earlier stay when the new
     * Lib lacks them.
     */
    fun log(readerLib: Lib) {
        session?.lib = readerLib
        val logged = lib
        readerLib.coreVersion?.let { logged.setCoreVersion(it) }
        readerLib.nfcVersion?.let { logged.setNFCVersion(it) }
        readerLib.mobileCountryCode?.let { logged.setMobileCountryCode(it) }
        readerLib.mrtdConfiguration?.let { log(it, logged) }
    }

    /**
     * Every call stores a fresh MRTDConfiguration2, replacing any earlier one; enums go in by
     * name, and null stays null.
     */
    private fun log(configuration: MRTDConfiguration, logged: Lib2) {
        val target = MRTDConfiguration2()
        logged.setMRTDConfiguration(target)
        target.setAAEnabled(configuration.aaEnabled)
        target.setAccessControlPriority(configuration.accessControlPriority?.name)
        // Widens each FID to an unsigned 16-bit value, e.g. a short of -1 becomes 65535 rather
        // than -1.
        target.setAllowedFIDs(configuration.allowedFIDs?.map { it.toInt() and 0xFFFF }?.toIntArray())
        target.setBACByDefaultEnabled(configuration.bacByDefaultEnabled)
        target.setCSCAKeyStoreType(configuration.cscaKeyStoreType)
        target.setDebugModeEnabled(configuration.debugModeEnabled)
        target.setDocumentType(configuration.documentType?.name)
        target.setDSCSEnabled(configuration.dscsEnabled)
        target.setEACCAEnabled(configuration.eaccaEnabled)
        target.setExtendedLengthAPDUEnabled(configuration.extendedLengthAPDUEnabled)
        target.setExtendedLengthMaxBufferBlockSize(configuration.extendedLengthMaxBufferBlockSize)
        target.setNFCMinimalIsoDepTimeout(configuration.nfcMinimalIsoDepTimeout)
        target.setNFCReaderModePresenceCheckDelay(configuration.nfcReaderModePresenceCheckDelay)
        target.setPACEEnabled(configuration.paceEnabled)
    }

    fun log(accessControlPreference: AccessControlPreference?) {
        lib.mrtdConfigurationPreferences.setAccessControlPreference(accessControlPreference?.name)
    }

    fun log(extendedLengthAPDUPreference: ExtendedLengthAPDUPreference?) {
        lib.mrtdConfigurationPreferences.setExtendedLengthAPDUPreference(extendedLengthAPDUPreference?.name)
    }

    fun log(nfc: NFC) {
        // The session's NFC record is replaced whole, while the log takes only attempts,
        // technologies and the type A/B fields.
        session?.setNFC(nfc)
        val logged = nfcLog
        logged.readAttempts = nfc.readAttempts
        logged.tagTechnology = nfc.tagTechnology?.toTypedArray()
        logged.nfcTypeA = nfc.nfcTypeA
        logged.nfcTypeB = nfc.nfcTypeB
    }

    fun log(chip: ChipInfo) {
        logMessage.chip = chip
    }

    fun logNFCAttempt(priority: MRTDConfiguration.AccessControlPriority?, extendedLengthEnabled: Boolean?, timestamp: Long) {
        // Attempts are appended, so the list keeps every try in call order.
        nfcLog.attempts.add(NfcAttempt(priority?.name, extendedLengthEnabled, timestamp))
    }

    fun logTagFound() {
        // The timestamp is taken at call time, not passed in.
        nfcLog.tagFoundTimestamps = append(nfcLog.tagFoundTimestamps, System.currentTimeMillis())
    }

    fun logTagLost() {
        nfcLog.tagLostTimestamps = append(nfcLog.tagLostTimestamps, System.currentTimeMillis())
    }

    /**
     * Builds a new array one element longer each time, and a null array counts as empty; e.g. null
     * followed by two calls gives [t1, t2].
     */
    private fun append(timestamps: LongArray?, timestamp: Long): LongArray =
        (timestamps ?: LongArray(0)) + timestamp

    fun logNFCFindTime(findTime: Long) {
        nfcLog.findTime = findTime
    }

    fun logNFCReadTime(readTime: Long) {
        nfcLog.readTime = readTime
    }

    fun logNFCextendedLengthFallbackTriggered(triggered: Boolean) {
        nfcLog.isExtendedLengthFallbackTriggered = triggered
    }

    /** The performance of one phase of the read. */
    fun log(
        category: MetricCategory,
        apduEventCount: Int,
        bytesReceived: Int,
        bytesSent: Int,
        duration: Int,
        maxCommandAPDUSize: Int,
        maxResponseAPDUSize: Int,
        readerStatus: String
    ) {
        // One metric per category: a second call for the same category replaces the first.
        val metric = NfcPerformanceMetric(
            apduEventCount, bytesReceived, bytesSent, duration, maxCommandAPDUSize, maxResponseAPDUSize, readerStatus
        )
        val metrics = nfcLog.nfcPerformanceMetrics
        when (category) {
            MetricCategory.ACCESS_CONTROL -> metrics.setAccessControl(metric)
            MetricCategory.LDS_BUFFERING -> metrics.setLdsBuffering(metric)
            MetricCategory.VERIFICATION -> metrics.setVerification(metric)
            MetricCategory.DOCUMENT -> metrics.setDocument(metric)
        }
    }

    /** How often the chip answered a status word in one phase of the read. */
    fun logNFCCommunicationStatusCode(category: MetricCategory, statusWord: Int, count: Int) {
        val counts = nfcLog.nfcCommunicationStatusCodeCounts
            ?: NfcStatusCodeCounts().also { nfcLog.nfcCommunicationStatusCodeCounts = it }
        // Formats the status word as four upper-case hex digits, zero-padded: 0x9000 gives "9000"
        // and 0x63 gives "0063".
        val entry = NfcStatusCodeCount.create(count, String.format("%04X", statusWord))
        // Entries are appended, so the same status word logged twice in one category appears
        // twice.
        when (category) {
            MetricCategory.ACCESS_CONTROL -> counts.accessControl.add(entry)
            MetricCategory.LDS_BUFFERING -> counts.ldsBuffering.add(entry)
            MetricCategory.VERIFICATION -> counts.verification.add(entry)
            MetricCategory.DOCUMENT -> counts.document.add(entry)
        }
    }

    fun logDocumentMetaDataSource(source: DocumentMetadata.Source?) {
        documentMetadata.source = source?.name
    }

    fun logDocumentMetaDataCreationTimestamp(creationTimestamp: Long) {
        documentMetadata.creationTimestamp = creationTimestamp
    }

    fun log(chipSupport: NFCChipSupport?) {
        documentMetadata.nfcChipSupport = chipSupport?.name
    }

    fun log(readLocation: NFCReadLocation?) {
        documentMetadata.nfcReadLocation = readLocation?.name
    }

    fun log(limitation: AccessControlLimitation?) {
        documentMetadata.accessControlLimitation = limitation?.name
    }

    fun logextendedLengthAPDUFallbackSupport(supported: Boolean?) {
        documentMetadata.extendedLengthAPDUFallbackSupport = supported
    }

    fun log(accessControlStatus: AccessControlStatus) {
        // Stored under a fixed key, so a later call overwrites this entry.
        document.files["AccessControl"] =
            "BAC=" + accessControlStatus.bac + ", PACE=" + accessControlStatus.pace
    }

    fun log(verificationStatus: VerificationStatus) {
        document.files["Verification"] = "HT=" + verificationStatus.ht + ", DS=" + verificationStatus.ds +
            ", CS=" + verificationStatus.cs + ", AA=" + verificationStatus.aa + ", EACCA=" + verificationStatus.eacca
    }

    fun log(comFile: COMFile) {
        document.files["COM"] = "LDS " + comFile.ldsVersion + ", tags " + comFile.tagList.joinToString(",")
    }

    /**
     * Shares the "COM" key with the ICAO COM file, so whichever is logged last remains.
     */
    fun log(comFile: lds.ComFile) {
        document.files["COM"] = "eDL " + comFile.majorVersion + "." + comFile.minorVersion +
            ", data groups " + comFile.dataGroupNumbers.joinToString(",")
    }

    fun log(sodFile: SodFile?, sodBytes: ByteArray) {
        // The size is always recorded. The digest algorithm and data group numbers are added only
        // when sodFile is non-null, otherwise the entry is e.g. "1234 bytes" alone.
        document.files["SOD"] = sodBytes.size.toString() + " bytes" +
            (sodFile?.let { ", digest " + it.digestAlgorithm + ", data groups " + it.dataGroupHashes.keys.joinToString(",") } ?: "")
    }

    /** Whether the MRZ the camera read matches the chip's. */
    fun log(dg1File: DG1File, ocrMrz: String?) {
        document.files["DG1.OCR"] = compareMrz(dg1File, ocrMrz)
    }

    /** Whether the MRZ read on one side of the document matches the chip's. */
    fun log(dg1File: DG1File, side: DocumentSide, vizMrz: String?) {
        document.files["DG1.VIZ." + side.name] = compareMrz(dg1File, vizMrz)
    }

    /**
     * Gives "none" for a missing MRZ. Otherwise it compares after removing line breaks on both
     * sides, and any other difference, even in case, gives "mismatch".
     */
    private fun compareMrz(dg1File: DG1File, mrz: String?): String {
        if (mrz == null) return "none"
        val chipMrz = dg1File.mrzInfo.toString().replace("\n", "")
        return if (chipMrz == mrz.replace("\n", "")) "match" else "mismatch"
    }

    /** Whether DG11's name of holder agrees with DG1's. */
    fun log(dg11File: DG11File, dg1File: DG1File) {
        val nameOfHolder = dg11File.nameOfHolder
        val mrzInfo = dg1File.mrzInfo
        // Builds the MRZ name form: primary identifier, "<<", then the secondary identifier with
        // spaces as '<'; e.g. "AB" and "CD EF" give "AB<<CD<EF".
        val mrzName = mrzInfo.primaryIdentifier + "<<" + mrzInfo.secondaryIdentifier.replace(' ', '<')
        document.files["DG11"] = when {
            nameOfHolder == null -> "no name"
            // Only a prefix match is needed, after trailing '<' fillers are trimmed from the MRZ
            // name; e.g. "AB CD EF GH" becomes "AB<<CD<EF<GH"-like text and still matches
            // "AB<<CD<EF" when it starts with it.
            nameOfHolder.replace(' ', '<').startsWith(mrzName.trimEnd('<')) -> "name matches DG1"
            else -> "name differs from DG1"
        }
    }

    fun log(dg12File: lds.DG12File, mrz: String?) {
        // Records only whether an MRZ was read, not its text.
        document.files["DG12"] = dg12File.descriptionWithType + if (mrz == null) "" else ", MRZ read"
    }

    fun log(dataGroup: DataGroup, bytes: ByteArray) {
        // Keyed by the data group's class simple name, so each class keeps one entry holding just
        // the byte count.
        document.files[dataGroup.javaClass.simpleName] = bytes.size.toString() + " bytes"
    }

    fun log(securityFile: edl.EdlSecurityFile, bytes: ByteArray) {
        // Records only the byte count; the parsed security file is not read.
        document.files["eDL SOD"] = bytes.size.toString() + " bytes"
    }

    fun log(level: Level, throwable: Throwable) {
        // Uses the throwable's message, or its class name when it has none.
        log(level, throwable.message ?: throwable.javaClass.name, throwable)
    }

    fun log(level: Level, message: String, throwable: Throwable?) {
        LOGGER.log(level, message, throwable)
        // Copies the current list, or starts an empty one, then appends and sets the list back, so
        // items keep call order.
        val items = ArrayList(logMessage.exceptionLogItems ?: emptyList())
        items.add(ExceptionLogItem2(level.name, message, throwable?.toString(), System.currentTimeMillis()))
        logMessage.setExceptionLogItems(items)
    }

    companion object {
        /**
         * One logger shared by all instances.
         */
        private val LOGGER = Logger.getLogger("nl.galtatia.logging")
    }
}
