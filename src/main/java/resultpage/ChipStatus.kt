package resultpage

/**
 * Why the chip of the chosen document can't be read, as the NFC read screen warns about it:
 * the document has no chip ([NO_SUPPORT]), or its chip is of a kind the reader does not support
 * ([UNSUPPORTED]).
 */
internal enum class ChipStatus {
    NO_SUPPORT,
    UNSUPPORTED
}
