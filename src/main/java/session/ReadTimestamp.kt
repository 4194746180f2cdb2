package session

/**
 * A moment of a chip read on the uptime clock (SystemClock.uptimeMillis): when the reader started
 * looking for a chip, when a document was found.
 */
class ReadTimestamp(val timeMillis: Long)
