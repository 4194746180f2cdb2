/*
 * Collects app, device and network-country details into a LogMessage2 shared through a
 * ReadIDSession, and later sends that message on a background thread. create builds the logger
 * around the message cached in the session, then runs logApp, logDeviceInfo and
 * logMobileCountryCode in that order; each fills the LogMessage2 objects and, when a session is
 * present, the session's own counterparts. send hands the message to a thread pool, where
 * sendLogMessage posts it only if LoggerConfiguration enables logging and a serializer exists,
 * then passes it to the session when that is a LogMessageReceiver. Each step catches its own
 * failures and reports them through log at warning level.
 */
package nl.galtatia.logging.android

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import java.io.Serializable
import java.util.ConcurrentModificationException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level
import app.mrz.ReaderLogger
import nl.galtatia.logging.data.AppInfo
import nl.galtatia.logging.data.DeviceInfo2
import nl.galtatia.logging.data.Lib2
import nl.galtatia.logging.data.LogMessage2
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import poster.InternalStateHolder
import poster.LogPoster
import receiver.LogMessageReceiver

/**
 * Log data to a logging service.
 */
@Keep
class RemoteLogger @VisibleForTesting constructor(
    readIDSession: ReadIDSession?,
    logMessage: LogMessage2,
    private val threadPool: ExecutorService,
    private val logPoster: LogPoster
) : ReaderLogger(logMessage, readIDSession) {
    /**
     * Declared before the init block, so its null initializer runs first and the session assigned
     * in init is not overwritten.
     */
    private var readIDSession: ReadIDSession? = null

    /**
     * Goes through the override so the local field and the message identifier are set the same way
     * as on later calls.
     */
    init {
        setReadIDSession(readIDSession)
    }

    /**
     * Used by create: supplies a cached thread pool, which starts threads on demand and reuses
     * idle ones, and a new LogPoster.
     */
    private constructor(readIDSession: ReadIDSession?, logMessage: LogMessage2) : this(
        readIDSession,
        logMessage,
        Executors.newCachedThreadPool(),
        LogPoster()
    )

    /**
     * Using [PackageManager] and [Context] gets information about the calling application which
     * is added to the [LogMessage2] to be sent to the logging service.
     *
     * @param context The [Context] of the calling Android application.
     * @return This [RemoteLogger] instance.
     */
    private fun logApp(context: Context?): RemoteLogger {
        // The package queries can throw, for example NameNotFoundException; the catch turns that
        // into a warning, and fields written before the failure stay written.
        try {
            if (context != null) {
                val packageManager = context.packageManager
                val packageName = context.packageName

                if (packageManager != null && packageName != null) {
                    val packageInfo = packageManager.getPackageInfo(
                        packageName, 0
                    )
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    val customerName = packageManager.getApplicationLabel(
                        applicationInfo
                    ) as String

                    // An existing AppInfo is updated in place; a new one is only handed to log,
                    // not assigned to the message here.
                    var app = this.logMessage.app

                    if (app == null) {
                        app = AppInfo()
                    }

                    app.packageName = packageName
                    app.appVersion = packageInfo.versionName
                    app.customerName = customerName
                    this.log(app)

                    if (readIDSession != null) {
                        var readIDApp = readIDSession!!.app

                        if (readIDApp == null) {
                            readIDApp = App()
                        }

                        readIDApp.packageName = packageName
                        readIDApp.appVersion = packageInfo.versionName
                        readIDApp.customerName = customerName
                        this.log(readIDApp)
                    }
                }
            }
        } catch (e: Exception) {
            logThrowable("RemoteLogger.logApp", e)
        }

        return this
    }

    /**
     * Creates a [DeviceInfo2] object to be sent to the logging service from information
     * from the calling device.
     * @param context The [Context] of the calling Android application.
     * @return This [RemoteLogger] instance.
     */
    private fun logDeviceInfo(context: Context?): RemoteLogger {
        try {
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val osVersion = Build.VERSION.RELEASE
            // True only with a context and a default NFC adapter; a null context leaves any
            // earlier canReadNFC value untouched below.
            val nfc = context != null && NfcAdapter.getDefaultAdapter(context) != null

            var deviceInfo2 = this.logMessage.deviceInfo

            if (deviceInfo2 == null) {
                deviceInfo2 = DeviceInfo2()
            }

            deviceInfo2.brand = brand
            deviceInfo2.manufacturer = manufacturer
            deviceInfo2.model = model
            deviceInfo2.osVersion = osVersion
            deviceInfo2.platform = "android"

            if (context != null) {
                deviceInfo2.canReadNFC = nfc
            }

            this.log(deviceInfo2)

            // The session's DeviceInfo gets the same fields except NFC capability, which only the
            // DeviceInfo2 records.
            if (readIDSession != null) {
                var deviceInfo = readIDSession!!.deviceInfo

                if (deviceInfo == null) {
                    deviceInfo = DeviceInfo()
                }

                deviceInfo.brand = brand
                deviceInfo.setManufacturer(manufacturer)
                deviceInfo.model = model
                deviceInfo.osVersion = osVersion
                deviceInfo.platform = "android"

                this.log(deviceInfo)
            }
        } catch (e: Exception) {
            logThrowable("RemoteLogger.logDeviceInfo", e)
        }

        return this
    }

    /**
     * Creates an [Lib2] object to be sent to the logging service from information
     * from the calling device.
     *
     * @param context The [Context] of the calling Android application.
     * @return This [RemoteLogger] instance.
     */
    private fun logMobileCountryCode(context: Context?): RemoteLogger {
        try {
            if (context != null) {
                // getSystemService may return null or another type; the is-check maps both to
                // null, which skips the step.
                val systemService =
                    context.getSystemService(Context.TELEPHONY_SERVICE)
                val telephonyManager =
                    if (systemService is TelephonyManager) systemService else null

                if (telephonyManager != null) {
                    // Holds the registered network's ISO country code, a two-letter string such as
                    // "nl", stored on both objects through setMobileCountryCode.
                    val networkCountryIso = telephonyManager.networkCountryIso

                    var lib = this.logMessage.lib

                    if (lib == null) {
                        lib = Lib2()
                    }

                    lib.setMobileCountryCode(networkCountryIso)
                    this.log(lib)

                    if (readIDSession != null) {
                        var readIDLib = readIDSession!!.lib

                        if (readIDLib == null) {
                            readIDLib = Lib()
                        }

                        readIDLib.setMobileCountryCode(networkCountryIso)
                        this.log(readIDLib)
                    }
                }
            }
        } catch (e: Exception) {
            logThrowable("RemoteLogger.logMobileCountryCode", e)
        }

        return this
    }

    /**
     * Logs a [Throwable].
     *
     * @param methodName The name of the method from which the throwable comes.
     * @param throwable The throwable to log.
     */
    private fun logThrowable(methodName: String, throwable: Throwable?) {
        // Shared by every catch block in this class; a null throwable is skipped.
        if (throwable != null) {
            throwable.message

            this.log(Level.WARNING, throwable)
        }
    }

    /**
     * Send the created [LogMessage2] to the configured logging service.
     */
    @Keep
    fun send() {
        // Captures the message once, so the queued task keeps that object even if the property
        // later refers elsewhere; with no message nothing is queued.
        val msg = logMessage ?: return

        try {
            // Each call queues its own task, so two calls post twice; if the pool rejects the
            // task, for example after shutdown, that is reported as a warning.
            threadPool.execute { sendLogMessage(this, msg) }
        } catch (e: Exception) {
            logThrowable("RemoteLogger.send", e)
        }
    }

    override fun setReadIDSession(readIDSession: ReadIDSession?) {
        super.setReadIDSession(readIDSession)

        this.readIDSession = readIDSession

        // A UUID-shaped id such as "123e4567-e89b-12d3-a456-426614174000" becomes the identifier;
        // a null or non-UUID id leaves it unchanged, because the parse error is swallowed.
        if (readIDSession != null && readIDSession.sessionId != null) {
            try {
                logMessage.identifier = UUID.fromString(readIDSession.sessionId)
            } catch (ignored: RuntimeException) {
            }
        }
    }

    @Keep
    companion object {
        @Keep
        @JvmStatic
        fun create(
            context: Context?,
            readIDSession: ReadIDSession?
        ): RemoteLogger {
            // The steps run in order on one instance, and each catches its own errors, so a failed
            // package lookup still lets device and country details be recorded.
            return RemoteLogger(
                readIDSession,
                getLogMessageFromReadIDSession(readIDSession)
            )
                .logApp(context)
                .logDeviceInfo(context)
                .logMobileCountryCode(context)
        }

        private fun getLogMessageFromReadIDSession(
            readIDSession: ReadIDSession?
        ): LogMessage2 {
            // Without a session, the new message is stored nowhere, so each such logger has its
            // own.
            if (readIDSession == null) {
                return LogMessage2()
            }
            // Caching under LOG_MESSAGE_KEY lets every logger created for the same session share
            // and extend one LogMessage2.
            val internalState: Serializable? = ReadIDSessionInternalStateProxy.getInternalState(
                readIDSession,
                LOG_MESSAGE_KEY
            )

            return if (internalState is InternalStateHolder) {
                internalState.logMessage
            } else {
                // Any other value under the key, or none, is replaced by a holder around a new
                // message, which the next lookup then finds.
                val logMessage = LogMessage2()
                nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy.setInternalState(
                    readIDSession,
                    LOG_MESSAGE_KEY,
                    InternalStateHolder(logMessage)
                )
                logMessage
            }
        }

        /**
         * Sends the [LogMessage2] to the logging service on a separate thread.
         *
         * @param remoteLogger The [RemoteLogger] calling this method.
         * @param logMessage The [LogMessage2] created from information about
         * the reading of the document and the calling application environment.
         */
        private fun sendLogMessage(remoteLogger: RemoteLogger?, logMessage: LogMessage2) {
            // send always passes its own instance; only its serializer is used, while posting goes
            // through LogPoster's class-level post.
            val logPoster: LogPoster = remoteLogger!!.logPoster

            if (LoggerConfiguration.isEnabled) {
                val serializer = logPoster.serializer

                if (serializer != null) {
                    // Serializing runs on a pool thread while other code may still change the
                    // message; a resulting ConcurrentModificationException skips the post but not
                    // the receiver step.
                    try {
                        val serialized: String = serializer.serialize(logMessage)

                        LogPoster.post(serialized)
                    } catch (e: ConcurrentModificationException) {
                        e.message
                    }
                }
            }

            // Read when the task runs rather than when send was called, and onLogMessage runs on
            // the pool thread.
            val readIDSession: ReadIDSession? = remoteLogger.readIDSession

            if (readIDSession is LogMessageReceiver) {
                (readIDSession as LogMessageReceiver?)!!.onLogMessage(
                    logMessage
                )
            }
        }

        /**
         * Renaming this key stops reuse of messages already stored under the old one.
         */
        private const val LOG_MESSAGE_KEY = "LogMessage"

        private const val TAG = "RemoteLogger"
    }
}
