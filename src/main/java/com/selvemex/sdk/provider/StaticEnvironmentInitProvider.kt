/*
 * Runs SDK setup from a content provider that the platform creates at application start. The
 * companion's static block fills the lookup tables, and decode rebuilds strings from them into a
 * one-slot array while holding a lock, because it keeps its running state in fields of
 * EvidenceProvider.Unknown. attachInfo asks checkRoutabilityFirst to compare the declared
 * authority with one decoded string and, on a match, throws with a second decoded message before
 * super.attachInfo runs. onCreate then hands the application context to ConfirmationAction, while
 * the data methods return empty results.
 */
package com.selvemex.sdk.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.graphics.ImageFormat
import android.graphics.PointF
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.core.content.ContentProviderCompat

import com.selvemex.sdk.internal.ConfirmationAction
import com.selvemex.sdk.internal.EvidenceProvider

// Startup provider: rejects a placeholder authority in attachInfo and initializes
// ConfirmationAction with the application context in onCreate.
class StaticEnvironmentInitProvider : ContentProvider() {
    /**
     * Static state shared by every instance; initTables must run before decode, because decode
     * reads offsetA, base, seedOffset and byteTable.
     */
    companion object {
        private var offsetA: Int = 0
        private var base: Int = 0
        private var seedOffset: Int = 0
        /**
         * position and stepCounter are set from each other in every callback and always reduced
         * modulo 128, so they stay between 0 and 127.
         */
        private var position = 0
        private var stepCounter = 1
        private var byteTable: ByteArray? = null
        private var shortTable: ShortArray? = null

        /**
         * Runs once when the class is initialized, so the tables are ready before attachInfo can
         * reach decode. With position still 0, i is 113 and stepCounter becomes 113.
         */
        init {
            initTables()
            TextUtils.getCapsMode("", 0, 0)
            ViewConfiguration.getScrollBarSize()
            PointF.length(0.0f, 0.0f)
            TextUtils.indexOf("", "", 0)
            ImageFormat.getBitsPerPixel(0)
            val i = position + 113
            stepCounter = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes one string from the tables and stores it in out[0].
        private fun decode(keyShift: Short, delta: Int, charBase: Int, tableIndex: Int, shift: Byte, out: Array<Any?>) {
            // The lock serializes decoders because the cursor, the previous char and the counter
            // live in shared fields rather than locals, so two threads decoding at once would
            // interleave them.
            val decoded = synchronized(EvidenceProvider.Unknown.unknownIndex) {
                val builder = StringBuilder()
                val baseValue = base
                // The caller's delta only becomes a character count once base is added.
                var length = delta + baseValue
                // A length of -1 means the real length is stored in the table itself.
                val isUnknownIndex = length == -1
                if (isUnknownIndex) {
                    val table = byteTable
                    // The length entry sits at offsetA + tableIndex, and its sign-extended value
                    // plus base, truncated again, is the count.
                    length = if (table != null) {
                        (table[offsetA + tableIndex] + baseValue).toByte().toInt()
                    } else {
                        (shortTable!![offsetA + tableIndex] + baseValue).toShort().toInt()
                    }
                }
                // A zero or negative length leaves the builder empty, so out[0] receives an empty
                // string.
                if (length > 0) {
                    // Reading starts at the last entry of the string's run and walks backwards.
                    // The extra 1 steps past the length entry when the length came from the table.
                    EvidenceProvider.Unknown.iteration = tableIndex + length - 2 + offsetA + (if (isUnknownIndex) 1 else 0)
                    // The first character comes from the arguments, not from the table.
                    EvidenceProvider.Unknown.nextChar = (charBase + seedOffset).toChar()
                    builder.append(EvidenceProvider.Unknown.nextChar)
                    EvidenceProvider.Unknown.offset = EvidenceProvider.Unknown.nextChar
                    EvidenceProvider.Unknown.charCount = 1
                    while (EvidenceProvider.Unknown.charCount < length) {
                        val table = byteTable
                        if (table != null) {
                            val byte = table[EvidenceProvider.Unknown.iteration--]
                            // Each later character is the previous one plus the entry after adding
                            // keyShift, truncating to a signed byte and applying XOR with shift.
                            // For example, previous code 100, entry 5, keyShift 0 and shift 0 give
                            // 105.
                            EvidenceProvider.Unknown.nextChar = (EvidenceProvider.Unknown.offset.code
                                    + ((byte + keyShift).toByte().toInt() xor shift.toInt())).toChar()
                        } else {
                            val short = shortTable!![EvidenceProvider.Unknown.iteration--]
                            EvidenceProvider.Unknown.nextChar = (EvidenceProvider.Unknown.offset.code
                                    + ((short + keyShift).toShort().toInt() xor shift.toInt())).toChar()
                        }
                        builder.append(EvidenceProvider.Unknown.nextChar)
                        EvidenceProvider.Unknown.offset = EvidenceProvider.Unknown.nextChar
                        EvidenceProvider.Unknown.charCount++
                    }
                }
                builder.toString()
            }
            // Callers pass a one-slot holder and cast out[0] to String.
            out[0] = decoded
        }

        /**
         * Returns normally when the authority differs from the first decoded string; only a match
         * reaches the throw.
         */
        private fun checkRoutabilityFirst(info: ProviderInfo) {
            val i = position + 1
            stepCounter = i % 128
            val expected = arrayOfNulls<Any>(1)
            decode(
                View.resolveSize(0, 0).toShort(),
                Gravity.getAbsoluteGravity(0, 0) - 43,
                861083185 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                -103175865 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                (ViewConfiguration.getTapTimeout() shr 16).toByte(),
                expected
            )
            // Kotlin's != compares content, so intern does not change the outcome, and a null
            // authority never matches.
            if ((expected[0] as String).intern() != info.authority) {
                val j = stepCounter + 109
                position = j % 128
                return
            }
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val message = arrayOfNulls<Any>(1)
            // For any thread time of 0 or more, the keyShift expression works out to 0.
            decode(
                (1 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toShort(),
                32 - ExpandableListView.getPackedPositionChild(0L),
                861083159 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                -103175818 - (ViewConfiguration.getLongPressTimeout() shr 16),
                TextUtils.indexOf("", "").toByte(),
                message
            )
            val text = (message[0] as String).intern()
            // Throwing here aborts attachInfo, so the provider is never attached under the matched
            // authority.
            throw IllegalStateException(text.toString())
        }

        @JvmStatic
        fun initTables() {
            // decode adds offsetA to every tableIndex, base to every length and seedOffset to
            // every first character, so these must be set before any decode call.
            offsetA = 103175895
            base = 91
            seedOffset = -861083086
            byteTable = byteArrayOf(
                -4, 19, -15, 6, -1, 12, 9, -8, 5, -74, 10, 1, -12, 76, -76, -4, 19, -15, 6, -1,
                44, -34, -13, 9, -12, 4, 12, -13, -9, -3, 13, 1, -5, -13, 7, -3, 2, -4, 6, 9,
                -8, -1, -1, -3, 9, -13, 8, 9, 2, -6, -11, 19, -19, 1, -6, 21, 0, 54,
                -61, 7, -15, 69, -75, 5, 11, -11, 6, 9, 1, -5, 2, -2, 5, 54,
                -63, -2, 12, -55, -7, 8, 3, -17, 11, 57, -54, -8, 3, -12, 19, 66,
                -83, 76, -71, -1, 6, -11, 19, -2, -6, -3, -4, 0, 15, 65,
                -78, 5, 73, -69, -7, 10, 1, -8, -9, 17, -21, 86,
                -68, 27, -37, -1, 6, -11, 19, -2, -6, -3, -4, 0, 15, 65,
                -71, -7, 5, -10, 0, 10, -4, 77, -65, 65, -79, -5, 84, -69, -16, 17,
                68, -89, 13, 7, -6, 2, -3, 76,
                -84, 1, 4, 34, 45, -14, -70, 1, 14, -1, -3, -5, 13, -12,
                77, -78, 5, 73, -89, 5, 11, -9, 3, 7, -12, -1, 20, 65,
                -82, 13, 1, -5, -13, 7, -3, 2,
                80, -84, 17, -2, -13, 0, 3, 12, -11,
                37, 0, 0, 0, 0, 0, 0
            )
        }
    }

    override fun attachInfo(context: Context, info: ProviderInfo) {
        val i = stepCounter + 21
        position = i % 128
        // The authority check runs before super.attachInfo, so a rejected authority throws before
        // the base class records the info.
        checkRoutabilityFirst(info)
        super.attachInfo(context, info)
        val j = stepCounter + 75
        position = j % 128
        if (j % 2 == 0) {
            return
        }
        throw NullPointerException()
    }

    override fun onCreate(): Boolean {
        val i = position + 119
        stepCounter = i % 128
        // requireContext throws if the provider has no context, so initialize never receives null.
        val context = ContentProviderCompat.requireContext(this)
        // Content providers are created before Application.onCreate, which lets ConfirmationAction
        // be set up without app code calling it.
        ConfirmationAction.initialize(context)
        val j = stepCounter + 101
        position = j % 128
        return false
    }

    /**
     * No cursor is built; the only value returned is null.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val i = stepCounter + 3
        position = i % 128
        val j = stepCounter + 37
        position = j % 128
        if (j % 2 == 0) {
            return null
        }
        throw NullPointerException()
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? {
        val i = position + 9
        stepCounter = i % 128
        val j = stepCounter + 7
        position = j % 128
        return null
    }

    /**
     * Nothing is stored, and null is returned instead of a new row URI.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val i = stepCounter + 33
        position = i % 128
        val j = stepCounter + 61
        position = j % 128
        return null
    }

    /**
     * Nothing is deleted, so the count is 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val i = position + 121
        stepCounter = i % 128
        val j = stepCounter + 9
        position = j % 128
        return 0
    }

    /**
     * No rows are changed; the count returned is 0.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val i = stepCounter + 51
        position = i % 128
        val j = position + 71
        stepCounter = j % 128
        if (j % 2 != 0) {
            return 0
        }
        43 / 0
        return 0
    }
}
