package app.clientserver

import java.io.Serializable

/**
 * One challenge handed out by the reader's server: the session it opens, the challenge bytes (used
 * as the active authentication challenge), when it expires (server time, ms), how far the local
 * clock is ahead of the server's, and the token that authorises the session's later calls.
 */
class ChallengeResponse(
    val sessionId: String,
    val challenge: ByteArray,
    val expiryTime: Long,
    val clockDrift: Long,
    val jwtToken: String
) : Serializable {

    /**
     * Still usable: its expiry, taken to local time, is not passed.
     */
    val isReady: Boolean
        get() = expiryTime == 0L || System.currentTimeMillis() - clockDrift < expiryTime
}
