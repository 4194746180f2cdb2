package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession
import json.JsonSupport
import nl.galtatia.logging.android.LoggerConfiguration
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.logging.data.MrzOcrResult as OcrResult
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Repository class to handle analytics and manage the different Server- and Client-Side mode specifics.
 *
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class LoggingRepository(
    private val context: Context,
    private val readIDDataRepository: ReadIDDataRepository,
) {

    /**
     * Handles the sending of the manual key usage log in analytics.
     *
     * @param isFront `Boolean` Is the manual key used on the front side of the document
     *
     */
    fun logManualKeyUsed(isFront: Boolean) {
        // A new RemoteLogger is created for the session on every call.
        val readIDAnalyticsLogger = RemoteLogger.create(context, readIDDataRepository.readIDSession)
        val galtaTiaResult = if (isFront) {
            readIDAnalyticsLogger.initFrontGaltaTiaResult
        } else {
            readIDAnalyticsLogger.initBackGaltaTiaResult
        }
        // Creates and attaches an OcrResult when none exists, so the flags set below are part of
        // what is sent.
        val ocrResult = galtaTiaResult.ocrResult ?: OcrResult()
            .also { galtaTiaResult.ocrResult = it }
        ocrResult.apply {
            manualkeyUsed = true
            ocrUsed = false
        }
        readIDAnalyticsLogger.send()
    }

    /**
     * Enables or disables analytics for the provided [ReadIDSession] and recreates the [RemoteLogger] for it.
     *
     * @param readIDSession `ReadIDSession` The current ReadID session
     *
     */
    fun restartAnalytics(readIDSession: ReadIDSession) {
        // Without a flow this returns early: the logger is not recreated and the enabled flag is
        // left as it was.
        val flow = readIDDataRepository.flow ?: return
        if (LoggerConfiguration.isEnabled && !flow.isClientServerSession()) {
            LogUtils.d("LoggingRepository", "Restart ReadID analytics")
            try {
                // Touching this class fails when the Gson dependency is not available
                JsonSupport.marker
            } catch (ignored: ClassNotFoundException) {
                // Analytics cannot run without Gson
                LoggerConfiguration.isEnabled = false
                LogUtils.e("LoggingRepository", "ReadID-Analytics is disabled! Dependency 'com.google.code.gson:gson' is missing!")
            }
        } else {
            // Client-server sessions and an already disabled configuration both end with analytics
            // disabled.
            LoggerConfiguration.isEnabled = false
        }
        // Created after isEnabled is settled, so the new logger sees the final enabled state.
        RemoteLogger.create(context, readIDSession)
    }
}
