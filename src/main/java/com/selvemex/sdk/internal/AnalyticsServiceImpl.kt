/*
 * Buffers analytics events in an AnalyticsEventStore and uploads them in batches through
 * Attachment. logEvent and logError build an AnalyticsResource whose properties are extended with
 * the session id, a formatted current date and, once known, the stored value; each successful save
 * triggers a send. A send cancels the pending schedule, loads every stored event, uploads them,
 * deletes them on success, and then schedules the next send whatever the outcome. Turning
 * isEnabled off cancels the schedule and clears the store. Turning it on sends at once. The stored
 * value is written asynchronously after construction, so events logged earlier lack that property.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvemex.sdk.AnalyticsService
import com.selvemex.sdk.network.resources.AnalyticsResource
import java.util.Date
import java.util.UUID
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implementation of [AnalyticsService] that stores events and sends them through [Attachment].
 *
 * @see AnalyticsService
 */
class AnalyticsServiceImpl(
    private val addressDetails: AddressDetails,
    private val attachment: Attachment,
    private val preferences: AnalyticsEventStore,
    private val skippable: AnalyticsSendScheduler,
    dispatcher: CoroutineDispatcher
) : AnalyticsService {

    companion object {
        private const val CHAR_SHIFT = 93
        private const val LENGTH_SHIFT = 3
        private const val TABLE_BASE = -126419453
        private const val CHAR_BASE = 777604097
        private val BYTE_TABLE: ByteArray? = byteArrayOf()
        private val SHORT_TABLE: ShortArray? = null

        // Decodes a string by shifting its characters, rotating them and optionally reversing them.
        private fun decodeShiftedString(length: Int, offset: Int, reverse: Boolean, encoded: String, rotation: Int): String {
            val source = encoded.toCharArray()
            var chars = CharArray(length)
            for (index in 0 until length) {
                chars[index] = (source[index].code + offset).toChar()
                chars[index] = (chars[index].code - CHAR_SHIFT).toChar()
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                for (index in 0 until length) {
                    reversed[index] = chars[length - index - 1]
                }
                chars = reversed
            }
            return String(chars)
        }

        // Decodes a string whose characters are stored as deltas in a lookup table, read backwards.
        private fun decodeTableString(key: Short, length: Int, firstChar: Int, start: Int, mask: Byte): String {
            val builder = StringBuilder()
            var count = length + LENGTH_SHIFT
            // The count comes from the table's entry at TABLE_BASE + start only when length is -4.
            // Reading then starts one entry higher.
            val lengthFromTable = count == -1
            if (lengthFromTable) {
                val bytes = BYTE_TABLE
                // BYTE_TABLE is preferred whenever it is non-null, and SHORT_TABLE is read only
                // otherwise. The same choice is repeated for every character in the loop below.
                count = if (bytes != null) {
                    (bytes[TABLE_BASE + start] + LENGTH_SHIFT).toByte().toInt()
                } else {
                    (SHORT_TABLE!![TABLE_BASE + start] + LENGTH_SHIFT).toShort().toInt()
                }
            }
            // A count of zero or less skips decoding, so the result is an empty string.
            if (count > 0) {
                var index = start + count - 2 + TABLE_BASE + (if (lengthFromTable) 1 else 0)
                var current = (firstChar + CHAR_BASE).toChar()
                builder.append(current)
                var previous = current
                var position = 1
                while (position < count) {
                    val bytes = BYTE_TABLE
                    current = if (bytes != null) {
                        (previous.code + ((bytes[index--] + key).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        (previous.code + ((SHORT_TABLE!![index--] + key).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(current)
                    previous = current
                    position++
                }
            }
            return builder.toString()
        }
    }

    /**
     * Guarded by synchronized(this) because the init coroutine writes it on the dispatcher's
     * thread while extendProperties reads it on the logging thread. It stays null until that write
     * completes.
     */
    private var storedValue: String? = null

    /**
     * One random id per instance, attached to every event this instance stores.
     */
    private val sessionId: String = UUID.randomUUID().toString()

    init {
        // Launched on GlobalScope, so the write is not tied to any lifecycle and the constructor
        // returns without waiting for addressDetails.
        GlobalScope.launch(dispatcher) {
            writeStoredValue(addressDetails.component1())
        }
    }

    /**
     * Delegates.observable calls setSkippedFlag after every assignment, even one that repeats the
     * current value. The initial true does not trigger it.
     */
    override var isEnabled: Boolean by Delegates.observable(true) { _, _, newValue -> setSkippedFlag(newValue) }

    override fun logEvent(name: String, properties: Map<String, String>) {
        // Events logged while disabled are dropped, not queued.
        if (isEnabled) {
            storeEvent(name, properties)
        }
    }

    override fun logError(error: Throwable) {
        if (isEnabled) {
            // Stores an event with a decoded name and one property, under a decoded key, holding
            // the full stack trace text of the error.
            storeEvent(
                decodeShiftedString(
                    22 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                    199 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    true,
                    "",
                    Drawable.resolveOpacity(0, 0) + 8
                ).intern(),
                mapOf(
                    decodeTableString(
                        (48 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toShort(),
                        12 - KeyEvent.keyCodeFromString(""),
                        -777603990 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 126419509,
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toByte()
                    ).intern() to Log.getStackTraceString(error)
                )
            )
        }
    }

    override fun sendEvents() {
        // When disabled this does nothing, and no send is scheduled.
        if (isEnabled) {
            sendStoredEvents()
        }
    }

    private fun writeStoredValue(value: String?) {
        synchronized(this) {
            storedValue = value
        }
    }

    private fun readStoredValue(): String? {
        synchronized(this) {
            return storedValue
        }
    }

    private fun scheduleSend() {
        skippable.schedule {
            sendStoredEvents()
        }
    }

    /**
     * Disabling cancels the pending send before clearing, so a scheduled send cannot upload events
     * that are about to be discarded.
     */
    private fun setSkippedFlag(newValue: Boolean) {
        if (!newValue) {
            cancelScheduledSend()
            clearStoredEvents()
        } else {
            sendStoredEvents()
        }
    }

    private fun sendStoredEvents() {
        // Cancelling first keeps at most one scheduled send pending, because every path below
        // schedules a new one.
        cancelScheduledSend()
        preferences.loadAll { scopes ->
            if (scopes.isNotEmpty()) {
                attachment.send(scopes, {
                    // Only the batch that was uploaded is removed, so events saved while the
                    // upload ran stay for the next send. The next send is scheduled after removal
                    // finishes.
                    preferences.remove(scopes) {
                        scheduleSend()
                    }
                }, {
                    // On upload failure the events stay stored and are retried on the next
                    // scheduled send.
                    scheduleSend()
                })
            } else {
                // An empty store still reschedules, which keeps the periodic send running while
                // enabled.
                scheduleSend()
            }
        }
    }

    private fun storeEvent(name: String, properties: Map<String, String>) {
        // A send is triggered only when the store reports a successful save. A failed save leaves
        // the existing schedule unchanged.
        preferences.save(createResource(name, properties)) { result ->
            if (result) {
                sendStoredEvents()
            }
        }
    }

    private fun createResource(analyticsName: String, properties: Map<String, String>): AnalyticsResource {
        return AnalyticsResource(analyticsName, extendProperties(properties))
    }

    private fun extendProperties(additionalProperties: Map<String, String>): Map<String, String> {
        val extendedProperties = mutableMapOf<String, String>()
        // Caller properties are copied first, so the keys added below overwrite any caller entry
        // with the same key.
        extendedProperties.putAll(additionalProperties)
        extendedProperties[
            decodeShiftedString(
                TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 7,
                (ViewConfiguration.getScrollBarSize() shr 8) + 203,
                true,
                "",
                6 - (ViewConfiguration.getWindowTouchSlop() shr 8)
            ).intern()
        ] = sessionId
        // The value is the current date formatted with a decoded pattern string.
        extendedProperties[
            decodeShiftedString(
                Color.blue(0) + 10,
                View.MeasureSpec.makeMeasureSpec(0, 0) + 196,
                false,
                "",
                8 - TextUtils.indexOf("", '0', 0, 0)
            ).intern()
        ] = formatDate(
            Date(),
            decodeTableString(
                ((ViewConfiguration.getDoubleTapTimeout() shr 16) - 91).toShort(),
                25 - KeyEvent.normalizeMetaState(0),
                Color.alpha(0) - 777603976,
                126419522 - ((Process.getThreadPriority(0) + 20) shr 6),
                Color.blue(0).toByte()
            ).intern()
        )

        // The property is added only after the init coroutine has stored a non-null value.
        readStoredValue()?.let { userId ->
            extendedProperties[
                decodeTableString(
                    (ImageFormat.getBitsPerPixel(0) + 63).toShort(),
                    MotionEvent.axisFromString("") + 13,
                    -777603992 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    126419549 - Gravity.getAbsoluteGravity(0, 0),
                    ((Process.getThreadPriority(0) + 20) shr 6).toByte()
                ).intern()
            ] = userId
        }

        return extendedProperties
    }

    private fun clearStoredEvents() {
        preferences.clear()
    }

    private fun cancelScheduledSend() {
        skippable.cancel()
    }
}
