package codec

// Hex text of bytes for the result pages. These are the lines of app/codec/ReadIdHelpers.kt (a file
// of merged helpers that stays out of the build) that the security result page calls.
object HexHelpers {

    /** One byte as two uppercase hex digits. */
    fun toHexByte(b: Byte): String {
        val byte = b.toInt() and 0xFF

        return (
            (if (byte < 0x10) "0" else "") + // add padding character to make length equal to 2 characters
                java.lang.Integer.toHexString(byte)
        ).uppercase()
    }

    fun toHexString(bytes: ByteArray?): String {
        if (bytes == null) return "NULL"
        val builder = StringBuilder()
        for (i in bytes.indices) {
            // Inserts a newline before every 1000th byte, that is, every 2000 hex characters. An
            // empty array gives "", and null gives "NULL".
            if ((i != 0) && (i % 1000 == 0)) {
                builder.append("\n")
            }
            builder.append(toHexByte(bytes[i]))
        }
        return builder.toString()
    }
}
