/*
 * Adds one header to each request that passes through this OkHttp interceptor, with a value built
 * from the device's build properties. intercept gets the header name and the fixed text pieces
 * around the Android release, brand, model, device and build id from the companion's decode.
 * decode writes its result into a one-slot array rather than returning it. It holds
 * PairCipherState.lock while it runs because it keeps its loop position and current pair in
 * PairCipherState's shared fields. Characters not allowed in a header value are replaced before
 * the request goes on.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor : Interceptor {
    /**
     * Matches any character other than tab (0x09) or printable ASCII from space to tilde (0x20 to
     * 0x7E).
     */
    private val notInHeaderValue = Regex("[^\\t\\x20-\\x7E]")

    /**
     * The value is assembled in a fixed order: a prefix, the release, then a decoded separator
     * before each of brand, model, device and build id, then a suffix. The rebuilt request goes to
     * chain.proceed, and that response is returned unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // Each decode call takes a byte shift, a length and a one-element output array, with shift
        // and length computed from platform call results combined with constants.
        val nameShift = (4 - android.os.Process.getGidForName("")).toByte()
        // Color.rgb(0, 0, 0) packs opaque black as 0xFF000000, which is -16777216 as an Int, so
        // this length works out to 10.
        val nameLength = Color.rgb(0, 0, 0) + 16777226
        val nameOut = arrayOfNulls<Any>(1)
        decode(nameShift, nameLength, "", nameOut)
        // intern returns the pooled instance of the decoded text, so repeated requests share one
        // String object for it.
        val headerName = (nameOut[0] as String).intern()

        val release = Build.VERSION.RELEASE
        val brand = Build.BRAND
        val model = Build.MODEL
        val device = Build.DEVICE
        val buildId = Build.ID

        // 123 is only the starting capacity; the builder grows if the build properties make the
        // value longer.
        val valueBuilder = StringBuilder(123)

        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        // The shift is 27 plus the sign of the zoom-controls timeout: a positive timeout gives 28,
        // zero gives 27 and a negative one gives 26.
        val prefixShift = ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 27).toByte()
        val prefixLength = TextUtils.getOffsetAfter("", 0) + 34
        val prefixOut = arrayOfNulls<Any>(1)
        decode(prefixShift, prefixLength, "", prefixOut)
        valueBuilder.append((prefixOut[0] as String).intern())
        valueBuilder.append(release)

        // Any thread id below 4194304 shifts right by 22 to 0, giving a shift of 12.
        val beforeBrandShift = ((android.os.Process.myTid() shr 22) + 12).toByte()
        // A minimum fling velocity below 65536 shifts right by 16 to 0, so the length is 2.
        val beforeBrandLength = 2 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val beforeBrandOut = arrayOfNulls<Any>(1)
        decode(beforeBrandShift, beforeBrandLength, "", beforeBrandOut)
        valueBuilder.append((beforeBrandOut[0] as String).intern()).append(brand)

        // Searching the empty string finds nothing, so indexOf returns -1 and the shift is 108.
        val beforeModelShift = (TextUtils.indexOf("", '0', 0) + 109).toByte()
        val pointLength = PointF.length(0.0f, 0.0f)
        // The length of the zero vector is 0, so the sign term is 0 and the length is 2.
        val beforeModelLength = 2 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
        val beforeModelOut = arrayOfNulls<Any>(1)
        decode(beforeModelShift, beforeModelLength, "", beforeModelOut)
        valueBuilder.append((beforeModelOut[0] as String).intern()).append(model)

        val beforeDeviceShift = (108 - TextUtils.getOffsetAfter("", 0)).toByte()
        // The blue channel of color 0 is 0, so this length is also 2.
        val beforeDeviceLength = 2 - Color.blue(0)
        val beforeDeviceOut = arrayOfNulls<Any>(1)
        decode(beforeDeviceShift, beforeDeviceLength, "", beforeDeviceOut)
        valueBuilder.append((beforeDeviceOut[0] as String).intern()).append(device)

        val beforeIdShift = (108 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte()
        val minVolume = AudioTrack.getMinVolume()
        // The minimum volume of 0.0 gives a sign term of 0 and a length of 2.
        val beforeIdLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 2
        val beforeIdOut = arrayOfNulls<Any>(1)
        decode(beforeIdShift, beforeIdLength, "", beforeIdOut)
        valueBuilder.append((beforeIdOut[0] as String).intern()).append(buildId)

        // getMode(0) is UNSPECIFIED, which is 0, so the shift is 82.
        val suffixShift = (View.MeasureSpec.getMode(0) + 82).toByte()
        val suffixLength = TextUtils.getCapsMode("", 0, 0) + 1
        val suffixOut = arrayOfNulls<Any>(1)
        decode(suffixShift, suffixLength, "", suffixOut)
        // A character OkHttp refuses in a header value (outside tab and printable ASCII) becomes '?'.
        val headerValue = valueBuilder.append((suffixOut[0] as String).intern()).toString()
            .replace(notInHeaderValue, "?")

        // addHeader appends rather than replaces, so a header with the same name already on the
        // request stays next to this one.
        val response = chain.proceed(requestBuilder.addHeader(headerName, headerValue).build())

        // Counter bookkeeping
        val step = branchCounter + 61
        branchState = step % 128
        return response
    }

    companion object {

        private var branchState: Int = 1
        private var branchCounter: Int = 0

        /**
         * divisor is the grid width. decode splits each character code into a row (code / width)
         * and a column (code % width), so with width 6 the code 20 is row 3, column 2.
         */
        private var divisor: Char = '\u0006'
        /**
         * Read as a width-by-width grid in row-major order, where the entry for row r and column c
         * sits at r * width + c.
         */
        private var table: CharArray = charArrayOf()

        // Decodes a string by substituting character pairs through a square table, then xor-ing each character.
        private fun decode(shift: Byte, length: Int, encoded: String, out: Array<Any?>) {
            val encodedChars = encoded.toCharArray()
            // The lock covers PairCipherState's index, characters, rows and columns, which every
            // decode call overwrites as it goes.
            out[0] = synchronized(PairCipherState.lock) {
                val symbols = table
                val width = divisor
                // The result always has exactly length characters; pairs are substituted first and
                // the whole buffer is xored afterwards.
                val buffer = CharArray(length)
                val lastIndex: Int

                // An odd trailing character is only shifted
                if (length % 2 != 0) {
                    // With length 5, position 4 is only shifted here, and positions 0 to 3 form
                    // two pairs.
                    lastIndex = length - 1
                    buffer[lastIndex] = (encodedChars[lastIndex].code - shift).toChar()
                } else {
                    lastIndex = length
                }

                // lastIndex is even, so the pair loop reads index and index + 1 without passing
                // it. With length 1, lastIndex is 0 and no pair is processed.
                if (lastIndex > 1) {
                    PairCipherState.index = 0
                    while (PairCipherState.index < lastIndex) {
                        PairCipherState.firstChar = encodedChars[PairCipherState.index]
                        PairCipherState.secondChar = encodedChars[PairCipherState.index + 1]

                        // An identical pair skips the grid and is shifted the same way as an odd
                        // trailing character.
                        if (PairCipherState.firstChar == PairCipherState.secondChar) {
                            buffer[PairCipherState.index] = (PairCipherState.firstChar.code - shift).toChar()
                            buffer[PairCipherState.index + 1] = (PairCipherState.secondChar.code - shift).toChar()
                        } else {
                            // Each character's code is split into its grid row and column using
                            // the width.
                            PairCipherState.firstRow = PairCipherState.firstChar.code / width.code
                            PairCipherState.firstColumn = PairCipherState.firstChar.code % width.code
                            PairCipherState.secondRow = PairCipherState.secondChar.code / width.code
                            PairCipherState.secondColumn = PairCipherState.secondChar.code % width.code

                            if (PairCipherState.firstColumn == PairCipherState.secondColumn) {
                                // Same column: move both rows
                                PairCipherState.firstRow = androidx.camera.core.processing.g_2.a(
                                    PairCipherState.firstRow, width.code, 1, width.code
                                )
                                PairCipherState.secondRow = androidx.camera.core.processing.g_2.a(
                                    PairCipherState.secondRow, width.code, 1, width.code
                                )
                                // Despite its name, columnA is a flat grid index built from the
                                // new row and the unchanged column.
                                val columnA = PairCipherState.firstRow * width.code + PairCipherState.firstColumn
                                val columnB = PairCipherState.secondRow * width.code + PairCipherState.secondColumn
                                val position = PairCipherState.index
                                buffer[position] = symbols[columnA]
                                buffer[position + 1] = symbols[columnB]
                            } else if (PairCipherState.firstRow == PairCipherState.secondRow) {
                                // Same row: move both columns
                                PairCipherState.firstColumn = androidx.camera.core.processing.g_2.a(
                                    PairCipherState.firstColumn, width.code, 1, width.code
                                )
                                PairCipherState.secondColumn = androidx.camera.core.processing.g_2.a(
                                    PairCipherState.secondColumn, width.code, 1, width.code
                                )
                                val columnA = PairCipherState.firstRow * width.code + PairCipherState.firstColumn
                                val columnB = PairCipherState.secondRow * width.code + PairCipherState.secondColumn
                                val position = PairCipherState.index
                                buffer[position] = symbols[columnA]
                                buffer[position + 1] = symbols[columnB]
                            } else {
                                // Otherwise swap the columns
                                val columnA = PairCipherState.firstRow * width.code + PairCipherState.secondColumn
                                // Each character keeps its own row and takes the other's column,
                                // so (1, 4) and (3, 0) become the entries at (1, 0) and (3, 4).
                                val columnB = PairCipherState.secondRow * width.code + PairCipherState.firstColumn
                                val position = PairCipherState.index
                                buffer[position] = symbols[columnA]
                                buffer[position + 1] = symbols[columnB]
                            }
                        }
                        PairCipherState.index += 2
                    }
                }

                for (index in 0 until length) {
                    // The xor covers every position: substituted pairs, shifted identical pairs
                    // and the odd trailing character.
                    buffer[index] = (buffer[index].code xor 0x359a).toChar()
                }

                String(buffer)
            }
        }
    }
}
