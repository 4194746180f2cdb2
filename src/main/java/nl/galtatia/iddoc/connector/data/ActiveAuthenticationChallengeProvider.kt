package nl.galtatia.iddoc.connector.data

/**
 * An NFC session that gets its active authentication challenge from the server instead of making
 * random bytes.
 */
interface ActiveAuthenticationChallengeProvider {
    fun getAAChallenge(): ByteArray?
}
