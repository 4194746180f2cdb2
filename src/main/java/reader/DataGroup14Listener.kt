package reader

/**
 * Told the contents of EF.DG14 (the chip's chip-authentication keys) as soon as they are read, so
 * a server can prepare a chip authentication challenge for them.
 */
interface DataGroup14Listener {
    fun challengeChipAuthentication(dg14Contents: ByteArray)
}
