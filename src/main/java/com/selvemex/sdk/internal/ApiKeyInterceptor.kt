/*
 * Adds a header to each request passing through OkHttp, with the API key from the ApiClient
 * configuration as its value and a name rebuilt at call time by decodeString. intercept copies the
 * request into a builder, obtains the name through a one-element result array, attaches the key
 * and passes the rebuilt request to chain.proceed. decodeString reads the companion's tables and
 * bases, and keeps its loop state in fields of EvidenceProvider.Unknown, so it holds that object's
 * lock for the whole rebuild.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.widget.ExpandableListView

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The key is read from the configuration inside intercept on each call rather than stored here.
 */
internal class ApiKeyInterceptor(
    private val apiClient : ApiClient
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val step = counter + 3
        // counter is never written in this class, so it stays 0 and branch becomes 3.
        branch = step % 128
        val parity = step % 2
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        val nameResult = arrayOfNulls<Any>(1)
        // decodeString returns nothing and stores its string in nameResult[0], which the cast
        // below depends on.
        decodeString(
            (Color.red(0) + 123).toShort(),
            Process.getGidForName("") - 113,
            1439328929 - TextUtils.getOffsetBefore("", 0),
            ExpandableListView.getPackedPositionType(0L) - 1975768670,
            (-117 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
            nameResult
        )
        val headerName = (nameResult[0] as String).intern()
        val apiKey = ApiClient.getConfiguration(apiClient).apiKey
        // OkHttp's addHeader appends, so a header of the same name already on the request is kept
        // next to this one.
        requestBuilder.addHeader(headerName, apiKey)
        val response = chain.proceed(requestBuilder.build())
        val tail = counter + 29
        branch = tail % 128
        // With counter at 0, tail is 29, which is odd, so 81 is picked and the response is
        // returned here.
        if ((if (tail % 2 == 0) 20 else 81) != 20) {
            return response
        }
        val unreachable = 92 / 0
        return response
    }

    companion object {
        /**
         * These companion fields are shared by all instances; decodeString only reads them.
         */
        private var branch = 1
        private var counter = 0
        private var charBase = -1439328832
        private var lengthBase = 113
        private var shortTable: ShortArray? = null
        private var indexBase = 1975768675
        private var byteTable: ByteArray? = byteArrayOf()

        // Rebuilds a string by walking the byte (or short) table backwards, each
        // character derived from the previous one; the result is stored in result[0].
        private fun decodeString(key: Short, lengthOffset: Int, charOffset: Int, index: Int, mask: Byte, result: Array<Any?>) {
            // The lock serialises use of EvidenceProvider.Unknown's position, current, previous
            // and count, which act as the loop's working variables; without it, two threads
            // decoding at once would overwrite each other's cursor.
            val decoded = synchronized(EvidenceProvider.Unknown.lock) {
                val builder = StringBuilder()
                val base = lengthBase
                var length = lengthOffset + base
                // A sum of exactly -1 means the real length is read from the table at indexBase +
                // index.
                val fromTable = if (length == -1) 1 else 0
                if (fromTable != 0) {
                    val bytes = byteTable
                    // byteTable wins whenever it is non-null; shortTable is read only when
                    // byteTable is null, and !! throws if both are null.
                    length = if (bytes != null) {
                        (bytes[indexBase + index] + base).toByte().toInt()
                    } else {
                        (shortTable!![indexBase + index] + base).toShort().toInt()
                    }
                }
                // A zero or negative length gives an empty string.
                if (length > 0) {
                    EvidenceProvider.Unknown.position = index + length - 2 + indexBase + fromTable
                    // The first character comes from charOffset + charBase alone; only the later
                    // ones consume table entries.
                    EvidenceProvider.Unknown.current = (charOffset + charBase).toChar()
                    builder.append(EvidenceProvider.Unknown.current)
                    EvidenceProvider.Unknown.previous = EvidenceProvider.Unknown.current
                    EvidenceProvider.Unknown.count = 1
                    while (EvidenceProvider.Unknown.count < length) {
                        val bytes = byteTable
                        if (bytes != null) {
                            val value = bytes[EvidenceProvider.Unknown.position--]
                            // Each next character is the previous one's code plus (entry + key)
                            // narrowed to a signed byte and XORed with mask, with position
                            // stepping one entry downward each time.
                            EvidenceProvider.Unknown.current = (EvidenceProvider.Unknown.previous.code
                                    + ((value + key).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val value = shortTable!![EvidenceProvider.Unknown.position--]
                            EvidenceProvider.Unknown.current = (EvidenceProvider.Unknown.previous.code
                                    + ((value + key).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(EvidenceProvider.Unknown.current)
                        EvidenceProvider.Unknown.previous = EvidenceProvider.Unknown.current
                        EvidenceProvider.Unknown.count++
                    }
                }
                builder.toString()
            }
            // result belongs to the caller, so it is filled after the lock is released.
            result[0] = decoded
        }
    }
}
