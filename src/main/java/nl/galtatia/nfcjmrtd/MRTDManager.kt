/*
 * Starts NFC document reads from an Android activity and routes tags to a reader task.
 * readDocument wraps the caller's callback in a ReadHandle, and readDocumentInternal copies the
 * request into a fresh MRTDConfiguration, logs it, and enables reader mode with an NfcReader as
 * the tag callback. When Android delivers a tag, NfcReader.processTag sets the IsoDep timeout,
 * prepares the authentication inputs and starts an MrtdReader. The object-level fields (decoder
 * flag, last key hash, start timestamp, cached chip authentication handler and its session id) are
 * shared by every read in the process. Cancelling the handle turns off reader mode while no tag
 * has arrived and cancels any running MrtdReader.
 */
package nl.galtatia.nfcjmrtd

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.annotation.Size
import androidx.camera.core.impl.f_2
import androidx.camera.core.processing.b_2

import accesskey.MrzAccessKeySpec
import session.ReadTimestamp
import app.common.Cancellable
import app.imaging.BitmapImageDecoder
import nfc.logging.ChipLogger
import nfc.logging.MrtdReader
import app.mrz.ReaderLogger
import passport.access.BapKeySpec
import reader.DataGroup14Listener

import java.lang.ref.WeakReference
import java.security.SecureRandom

import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.mrtd.model.AccessControlPreference
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession

import org.jmrtd.AccessKeySpec

@Keep
object MRTDManager {
    private const val TAG = "MRTDManager"

    private val decoderLock = Any()
    private var decodersInitialized = false

    /**
     * Hash of the access key from the latest read; it starts at 0 and decides whether
     * lastStartTime is renewed.
     */
    private var lastAccessKeyHash: Long = 0
    /**
     * Timestamp handed to every MrtdReader; it is set in readDocumentInternal before any NfcReader
     * exists.
     */
    private var lastStartTime: ReadTimestamp? = null

    /**
     * Chip authentication handler cached across tags of one session; it is cleared whenever
     * processTag sees a different session id.
     */
    private var eacCACallback: DataGroup14Listener? = null
    private var sessionID: String? = null

    // Registers the image decoder only once
    private fun checkAndInitDecoders() {
        // The lock and the flag together keep two reads that start at once from both adding a
        // decoder.
        synchronized(decoderLock) {
            if (!decodersInitialized) {
                Image.addDecoder(BitmapImageDecoder())
                decodersInitialized = true
            }
        }
    }

    @JvmStatic
    @MainThread
    fun disableForegroundDispatcher(activity: Activity?) {
        // Android only accepts foreground dispatch calls on the main thread for a live activity,
        // so a missing, destroyed or finishing activity is skipped silently.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val adapter = NfcAdapter.getDefaultAdapter(activity.applicationContext)
        // A device without NFC has no adapter, and the call is then skipped.
        adapter?.disableForegroundDispatch(activity)
    }

    @JvmStatic
    @MainThread
    @SuppressLint("UnspecifiedImmutableFlag")
    fun enableForegroundDispatcher(activity: Activity?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val nfcAdapter = NfcAdapter.getDefaultAdapter(activity.applicationContext)
        if (nfcAdapter != null) {
            // set FLAG_MUTABLE for android 12 and above so the tag extras can be filled in
            val flag = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) PendingIntent.FLAG_MUTABLE else 0
            // Request code 0 and an intent for the activity's own class make a discovered tag come
            // back to the same activity.
            val pendingIntent = PendingIntent.getActivity(
                activity,
                0,
                Intent(activity, activity.javaClass),
                flag
            )
            // Null filters and tech lists dispatch every tag as ACTION_TAG_DISCOVERED, which is
            // the only action isNFCTagDiscovered accepts.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null)
        }
    }

    @JvmStatic
    fun isNFCTagDiscovered(intent: Intent?): Boolean {
        return intent != null && NfcAdapter.ACTION_TAG_DISCOVERED == intent.action
    }

    @JvmStatic
    fun newBACKey(
        @Size(min = 1, max = 26) documentNumber: String,
        @Size(6) dateOfBirth: String,
        @Size(6) dateOfExpiry: String
    ): AccessKeySpec {
        // Dates are the 6-character MRZ form; the document number is 1 to 26 characters.
        return MrzAccessKeySpec(documentNumber, dateOfBirth, dateOfExpiry)
    }

    @JvmStatic
    fun newBAPKey(sai: String): AccessKeySpec {
        return BapKeySpec(sai)
    }

    @JvmStatic
    fun readDocument(hostingActivity: Activity, mrtdReadRequest: MRTDReadRequest, callback: MRTDProgressCallback): Cancellable {
        // The handle is returned even when the activity has already been collected; its reader
        // then stays null and cancel does nothing.
        val handle = ReadHandle(hostingActivity, callback)
        val activity = handle.activityRef.get()
        if (activity != null) {
            handle.reader = readDocumentInternal(activity, mrtdReadRequest, handle.progressCallback)
        }
        return handle
    }

    private fun readDocumentInternal(
        activity: Activity,
        mrtdReadRequest: MRTDReadRequest,
        mrtdProgressCallback: MRTDProgressCallback
    ): NfcReader {
        val appCtx: Context = activity.applicationContext
        val readIDSession = mrtdReadRequest.readIDSession

        val documentReader = ChipLogger(appCtx, readIDSession)
        val coreVersionName = getCoreVersionName()
        val nfcJmrtdVersionName = getVersionName()

        val config = MRTDConfiguration()
        config.setAAEnabled(mrtdReadRequest.isAAEnabled)

        val fids = mrtdReadRequest.allowedFIDs
        // An empty list is passed as null, just like a missing one, and a non-empty list is copied
        // into a new ArrayList.
        config.setAllowedFIDs(if (fids.isNullOrEmpty()) null else ArrayList(fids))

        config.setBACByDefaultEnabled(mrtdReadRequest.isBACByDefaultEnabled)
        config.setCSCAKeyStoreType(mrtdReadRequest.cscaKeyStoreType)
        config.setDebugModeEnabled(mrtdReadRequest.isDebugModeEnabled)
        config.setDocumentType(mrtdReadRequest.documentType)
        config.setDSCSEnabled(mrtdReadRequest.isDSCSEnabled)
        config.setEACCAEnabled(mrtdReadRequest.isEACCAEnabled)
        config.setExtendedLengthAPDUEnabled(mrtdReadRequest.isExtendedLengthAPDUEnabled)
        config.setExtendedLengthMaxBufferBlockSize(mrtdReadRequest.extendedLengthMaxBufferBlockSize)
        config.setNFCMinimalIsoDepTimeout(mrtdReadRequest.nfcMinimalIsoDepTimeout)
        config.setNFCReaderModePresenceCheckDelay(mrtdReadRequest.nfcReaderModePresenceCheckDelay)
        config.setPACEEnabled(mrtdReadRequest.isPACEEnabled)

        val option = mrtdReadRequest.accessControlOption
        val paceEnabled = mrtdReadRequest.isPACEEnabled
        // BAC_ONLY and PACE_ONLY map directly; every other option, including BAC_PREFERRED, is
        // decided by the PACE flag alone. For example, AUTO with PACE enabled gives PACE_BAC, and
        // AUTO with PACE disabled gives BAC_PACE.
        val accessControlPriority = when (option) {
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> MRTDConfiguration.AccessControlPriority.BAC
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> MRTDConfiguration.AccessControlPriority.PACE
            else -> if (paceEnabled) MRTDConfiguration.AccessControlPriority.PACE_BAC else MRTDConfiguration.AccessControlPriority.BAC_PACE
        }
        config.setAccessControlPriority(accessControlPriority)

        // Falls back to a new Lib when the session has none, so the version and configuration are
        // always logged.
        var lib = documentReader.readIDSession.getLib()
        if (lib == null) {
            lib = Lib()
        }
        lib.setCoreVersion(coreVersionName)
        lib.setNFCVersion(nfcJmrtdVersionName)
        lib.setMRTDConfiguration(config)
        val remoteLogger: ReaderLogger = documentReader.remoteLogger
        remoteLogger.log(lib)
        // Records the chosen priority, the extended-length flag and the wall-clock start of this
        // attempt.
        remoteLogger.logNFCAttempt(
            config.getAccessControlPriority(),
            config.getExtendedLengthAPDUEnabled(),
            System.currentTimeMillis()
        )

        val accessControlOption = mrtdReadRequest.accessControlOption
        // A null option or any unlisted option gives null, which is still passed to the logger.
        val accessControlPreference = when (accessControlOption) {
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> AccessControlPreference.BAC_ONLY
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> AccessControlPreference.PACE_ONLY
            MRTDReadRequestBuilder.AccessControlOption.AUTO -> AccessControlPreference.AUTO
            MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED -> AccessControlPreference.BAC_PREFERRED
            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED -> AccessControlPreference.PACE_PREFERRED
            else -> null
        }
        remoteLogger.log(accessControlPreference)

        val apduPreference = mrtdReadRequest.extendedLengthAPDUPreference
        val extendedLengthPreference = when (apduPreference) {
            MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO -> ExtendedLengthAPDUPreference.AUTO
            MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED -> ExtendedLengthAPDUPreference.DISABLED
            else -> null
        }
        remoteLogger.log(extendedLengthPreference)

        // Done before the first read so image data groups can be decoded.
        checkAndInitDecoders()

        val session = mrtdReadRequest.readIDSession
        val accessKeySpec = mrtdReadRequest.accessKeySpec

        // The timestamp is renewed only when the key's hash changes, so repeated reads with an
        // equal key keep the first read's start time. Because the stored hash starts at 0, a first
        // key whose hash is 0 leaves the timestamp unset.
        if (lastAccessKeyHash != accessKeySpec.hashCode().toLong()) {
            lastAccessKeyHash = accessKeySpec.hashCode().toLong()
            val currentStartTime = SystemClock.uptimeMillis()
            lastStartTime = ReadTimestamp(currentStartTime)
        }

        // This runs after the logging above, so a device without NFC still records the attempt
        // before the exception.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(appCtx)
            ?: throw UnsupportedOperationException("no NFC nfcAdapter present")
        // Only NFC-A and NFC-B are polled, and skipping the NDEF check keeps the platform from
        // probing the chip before the reader talks to it.
        val flags = (NfcAdapter.FLAG_READER_NFC_A
                or NfcAdapter.FLAG_READER_NFC_B
                or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK)
        val options = Bundle()
        // The delay comes from the request and falls back to 0 when the configuration leaves it
        // unset.
        options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, mrtdReadRequest.nfcReaderModePresenceCheckDelay)

        val reader = NfcReader(nfcAdapter, activity, mrtdReadRequest, mrtdProgressCallback, session, documentReader)
        // Android then calls reader.onTagDiscovered for each tag on a non-main thread.
        nfcAdapter.enableReaderMode(activity, reader, flags, options)

        return reader
    }

    /**
     * Reader mode callback for one read request; it turns a discovered tag into a running
     * MrtdReader and can be cancelled before or after the tag arrives.
     */
    class NfcReader internal constructor(
        private val nfcAdapter: NfcAdapter,
        activity: Activity,
        private val readRequest: MRTDReadRequest,
        private val progressCallback: MRTDProgressCallback,
        private val readIDSession: ReadIDSession,
        private val documentReader: ChipLogger
    ) : NfcAdapter.ReaderCallback, Cancellable {
        /**
         * Held weakly so that a pending read does not keep the activity alive.
         */
        private val activityRef: WeakReference<Activity> = WeakReference(activity)
        private var activeRead: MrtdReader? = null
        /**
         * Set once a tag has been processed; after that, cancel leaves reader mode alone and only
         * stops the running read.
         */
        private var tagHandled = false

        @Synchronized
        override fun cancel() {
            val activity = activityRef.get()
            if (!tagHandled && activity != null && !activity.isDestroyed && !activity.isFinishing) {
                nfcAdapter.disableReaderMode(activity)
            }
            activeRead?.cancel()
        }

        @Synchronized
        override fun onTagDiscovered(tag: Tag) {
            val activity = activityRef.get() ?: return
            // Each discovered tag replaces activeRead, and a null result leaves nothing for cancel
            // to stop.
            activeRead = processTag(
                activity,
                documentReader,
                readRequest,
                tag,
                progressCallback,
                readIDSession,
                b_2(activity, 6)
            )
            tagHandled = true
        }

        @Synchronized
        fun processTag(
            activity: Activity,
            documentReader: ChipLogger,
            readRequest: MRTDReadRequest,
            tag: Tag,
            progressCallback: MRTDProgressCallback,
            readIDSession: ReadIDSession,
            taggedRunnable: b_2
        ): MrtdReader? {
            documentReader.logTagTechnologies(tag)

            if (isExpired) {
                Handler(Looper.getMainLooper()).post(
                    f_2(
                        activity,
                        5
                    )
                )
                return null
            }

            val nfcSession: NFCSession = readIDSession.getNFCSession()

            // With AA enabled, the session's own challenge is used when it provides one; otherwise
            // 8 bytes come from SecureRandom. With AA disabled, no challenge is passed on.
            val aaChallenge: ByteArray?
            if (readRequest.isAAEnabled) {
                aaChallenge = if (nfcSession is ActiveAuthenticationChallengeProvider) {
                    nfcSession.getAAChallenge()
                } else {
                    val aaRandom = SecureRandom()
                    val bytes = ByteArray(8)
                    aaRandom.nextBytes(bytes)
                    bytes
                }
            } else {
                aaChallenge = null
            }

            val sessionId = readIDSession.getSessionId()
            // A second tag in the same session keeps the cached handler, and a new session id
            // drops it.
            if (sessionID == null || sessionID != sessionId) {
                eacCACallback = null
                sessionID = sessionId
            }

            // The handler is created only for EAC CA with a session that supplies challenges;
            // otherwise a handler cached for this session is reused, or null is passed.
            if (readRequest.isEACCAEnabled && nfcSession is ChipAuthenticationChallengeProvider
                && eacCACallback == null
            ) {
                eacCACallback = ChipAuthChallengeHandler(challengeProvider = nfcSession)
            }

            try {
                // An exception thrown by the callback is ignored so the read still goes on.
                progressCallback.onTagFound(readIDSession, tag)
            } catch (e: Exception) {
            }

            // Base timeout on the value set by Android, but use a somewhat larger timeout
            val isoDep = IsoDep.get(tag) ?: return null
            // The floor is 2000 ms, and the request's minimum can raise it further. For example,
            // an Android timeout of 618 and a minimum of 0 give 2000, while a minimum of 5000
            // gives 5000.
            val baseTimeout = Math.max(isoDep.timeout, 2000)
            val optionalTimeout = readRequest.nfcMinimalIsoDepTimeout
            val timeout = Math.max(optionalTimeout, baseTimeout)
            isoDep.timeout = timeout

            // Reuses the session's DeviceInfo or creates one, then records the tag's APDU limits.
            var deviceInfo = documentReader.readIDSession.getDeviceInfo()
            if (deviceInfo == null) {
                deviceInfo = DeviceInfo()
            }
            deviceInfo.setExtendedLengthApduSupported(isoDep.isExtendedLengthApduSupported)
            deviceInfo.setMaxTransceiveLength(isoDep.maxTransceiveLength)
            documentReader.remoteLogger.log(deviceInfo)

            val lastStartTimeArg = lastStartTime
                ?: throw IllegalArgumentException("Failed requirement.".toString())

            // Both the base timeout and the final timeout are passed on, so the reader knows the
            // 2000 ms floor and any larger value from the request.
            val nfcRead = MrtdReader(
                readIDSession,
                readRequest,
                lastStartTimeArg,
                documentReader,
                eacCACallback,
                progressCallback,
                aaChallenge,
                taggedRunnable,
                isoDep,
                baseTimeout,
                timeout
            )
            // Started before it is returned, so cancel through activeRead reaches a task that is
            // already running.
            nfcRead.startReadTask()
            return nfcRead
        }
    }

    private fun getCoreVersionName(): String {
        return "4.89.1"
    }

    private fun getVersionName(): String {
        return "4.89.1"
    }

    /**
     * Caller-facing Cancellable whose reader is filled in only when readDocument still finds the
     * activity alive.
     */
    class ReadHandle internal constructor(activity: Activity, val progressCallback: MRTDProgressCallback) : Cancellable {
        val activityRef: WeakReference<Activity> = WeakReference(activity)
        var reader: NfcReader? = null

        @Synchronized
        override fun cancel() {
            reader?.cancel()
        }
    }

    private val isExpired: Boolean
        get() = false
}
