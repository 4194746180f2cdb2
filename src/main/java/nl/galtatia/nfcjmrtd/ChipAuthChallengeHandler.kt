package nl.galtatia.nfcjmrtd

import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider

import reader.DataGroup14Listener

/**
 * Handles Chip Authentication challenge requests from the MRTD reader.
 */
class ChipAuthChallengeHandler
/**
 * Create a Chip Authentication challenge handler.
 *
 * @param challengeProvider provider for the Chip Authentication challenge requests
 */
(@JvmField val challengeProvider: ChipAuthenticationChallengeProvider) : DataGroup14Listener {
    /**
     * Passes the DG14 contents to the ChipAuthenticationChallengeProvider to request a Chip
     * Authentication challenge. Any failure is ignored.
     */
    override fun challengeChipAuthentication(dg14Contents: ByteArray) {
        try {
            // Catching Throwable means errors from the provider, not just exceptions, never reach
            // the reader.
            challengeProvider.requestCAChallenge(dg14Contents)
        } catch (e: Throwable) { // NOSONAR: No action needed
        }
    }
}
