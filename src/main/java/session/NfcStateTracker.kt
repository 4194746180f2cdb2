package session

import app.allavo.verify.ReaderState
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import org.jmrtd.AccessKeySpec
import java.io.Serializable

/**
 * The NFC state a session keeps between read attempts (internal state "NFCState"): the access
 * key, how often a read was tried, the extended-length retries and the outcome of each access
 * control type, which MRTDReadRequestBuilder uses to switch between BAC and PACE on the next try.
 */
object NfcStateTracker {

    const val KEY = "NFCState"

    class State : Serializable {
        var accessKey: AccessKeySpec? = null
        var readAttempts: Int = 0
        var retries: Int = 0
        val accessEntries: HashMap<AccessControlType, AccessEntry?> = HashMap()
    }

    /**
     * The outcome of one access control type: its verdict and reason, and the reader's state when
     * it ended.
     */
    class AccessEntry(
        val verdict: AccessControlStatus.Verdict?,
        val reason: AccessControlStatus.ReasonCode?,
        val terminal: ReaderState
    ) : Serializable

    @JvmStatic
    fun logAccessControl(
        session: ReadIDSession,
        type: AccessControlType,
        status: AccessControlStatus,
        readerState: ReaderState
    ) {
        val state = ReadIDSessionInternalStateProxy.getInternalState(session, KEY) as? State ?: State()
        state.accessEntries[type] = when (type) {
            AccessControlType.PACE -> AccessEntry(status.pace, status.paceReason, readerState)
            else -> AccessEntry(status.bac, status.bacReason, readerState)
        }
        ReadIDSessionInternalStateProxy.setInternalState(session, KEY, state)
    }
}
