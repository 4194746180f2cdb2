package nl.galtatia.iddoc.connector.data

/**
 * An NFC session that gets its chip authentication challenge from the server: it is handed the
 * chip's DG14 to ask for one.
 */
interface ChipAuthenticationChallengeProvider {
    fun requestCAChallenge(dg14Contents: ByteArray)
}
