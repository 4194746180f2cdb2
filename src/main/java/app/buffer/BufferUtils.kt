/*
 * Reads okio Buffer contents straight from segment arrays instead of through the Buffer's read
 * methods. Only readLine consumes bytes; segmentMatches and select move local cursors and leave
 * the buffer unchanged. Both segment walkers switch to the next segment when the position reaches
 * a segment's limit. select also treats arriving back at head as the end of the buffered data,
 * because okio's segment list is circular.
 */
package app.buffer

import okio.Buffer
import okio.Options
import okio.Segment

object BufferUtils {
    @JvmField
    val hexDigits: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

    /** Compares bytes[1 until bytesLimit] with the segment chain starting at segmentPos. */
    fun segmentMatches(segment: Segment, segmentPos: Int, bytes: ByteArray, bytesLimit: Int): Boolean {
        var currentSegment = segment
        var pos = segmentPos
        var limit = segment.limit
        var data = segment.data
        // When bytesLimit is 1 or less, the loop does not run and the method returns true. For
        // example, bytesLimit 3 compares bytes[1] and bytes[2] with two bytes starting at
        // segmentPos.
        for (i in 1 until bytesLimit) {
            // The segment switch comes before the read, so a segmentPos equal to segment.limit
            // starts in the next segment. The chain must hold bytesLimit - 1 bytes from segmentPos
            // onward.
            if (pos == limit) {
                currentSegment = currentSegment.next!!
                pos = currentSegment.pos
                limit = currentSegment.limit
                data = currentSegment.data
            }
            if (data[pos] != bytes[i]) {
                return false
            }
            pos++
        }
        return true
    }

    /** Reads the line that ends at [newline], skipping the newline byte and a preceding '\r'. */
    fun readLine(buffer: Buffer, newline: Long): String {
        // The guard keeps index -1 from being read when the newline is the first byte; in that
        // case the line is empty and one byte is skipped.
        if (newline > 0L) {
            val lastIndex = newline - 1L
            // For example, with "ab\r\n" newline is 3 and buffer[2] is 13, so "ab" is read and two
            // bytes are skipped. With "ab\n" newline is 2 and one byte is skipped.
            if (buffer[lastIndex] == 13.toByte()) {
                val line = buffer.readUtf8(lastIndex)
                buffer.skip(2L)
                return line
            }
        }
        val line = buffer.readUtf8(newline)
        buffer.skip(1L)
        return line
    }

    /**
     * Walks the trie of [options] over the buffered bytes. Returns the matched option index,
     * the last prefix match (or -1) when the bytes stop matching, and -2 when [selectLazy]
     * is set and the buffered bytes end before a decision.
     */
    fun select(buffer: Buffer, options: Options, selectLazy: Boolean): Int {
        // An empty buffer has no head, so no option can match.
        val head = buffer.head ?: return if (selectLazy) -2 else -1
        var currentSegment: Segment? = head
        var currentSegmentData = head.data
        var headPos = head.pos
        var currentSegmentLimit = head.limit
        var options_idx = 0
        var fallback = -1

        outer@ while (true) {
            // Each node starts with two ints. The first is a choice count (0 or more) or minus a
            // scan length. The second is an option index to return if later bytes stop matching,
            // or -1.
            val fallback_ = options.trie[options_idx++]
            val end = options.trie[options_idx++]

            if (end != -1) {
                fallback = end
            }

            // This point is reached right after a header once every buffered byte is used, so that
            // header's index is already recorded in fallback.
            if (currentSegment == null) {
                break
            }

            var next = 0
            // For example, fallback_ 2 at options_idx 2 lists candidate bytes in trie[2] and
            // trie[3] and their next values in trie[4] and trie[5]. A byte equal to trie[3] yields
            // trie[5].
            if (fallback_ >= 0) {
                // select: the next byte picks one of fallback_ entries
                val option_idx = options_idx + fallback_
                val data_byte = currentSegmentData[headPos++].toInt() and 0xff

                while(true) {
                    if (options_idx == option_idx) return fallback
                    if (data_byte == options.trie[options_idx]) {
                        next = options.trie[options_idx + fallback_]
                        if (headPos == currentSegmentLimit) {
                            currentSegment = currentSegment!!.next!!
                            headPos = currentSegment.pos
                            currentSegmentLimit = currentSegment.limit
                            currentSegmentData = currentSegment.data
                            // Coming back to head means the last buffered byte was just read.
                            // currentSegment becomes null, so one more header is read and then the
                            // walk ends.
                            if (currentSegment === head) {
                                currentSegment = null
                            }
                        }
                        break
                    }
                    options_idx++
                }
            } else {
                // scan: the next -fallback_ bytes must all match in order
                val scanEnd = options_idx - fallback_

                // For example, fallback_ -3 at options_idx 2 gives scanEnd 5, so trie[2..4] must
                // equal the next three bytes and trie[5] holds next.
                while(true) {
                    val data_byte = currentSegmentData[headPos++].toInt() and 0xff
                    if (data_byte != options.trie[options_idx++]) return fallback
                    val isNextBreak = options_idx == scanEnd

                    if (headPos == currentSegmentLimit) {
                        currentSegment = currentSegment!!.next!!
                        headPos = currentSegment.pos
                        currentSegmentLimit = currentSegment.limit
                        currentSegmentData = currentSegment.data
                        if (currentSegment === head) {
                            // Running out of data before the scan ends leaves the result
                            // undecided, so the walk stops without reading next.
                            if (!isNextBreak) break@outer
                            currentSegment = null
                        }
                    }

                    if (isNextBreak) {
                        next = options.trie[options_idx]
                        break
                    }
                }
            }

            // A non-negative next is the matched option index; a negative next is minus the trie
            // position of the following node.
            if (next >= 0) {
                return next
            }
            options_idx = -next
        }
        // The data ended before a decision. Lazy callers get -2; other callers get the last
        // recorded prefix index, or -1.
        if (selectLazy) {
            return -2
        }
        return fallback
    }
}
