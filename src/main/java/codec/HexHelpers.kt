package codec

// Hex text of bytes for the result pages and the eDL card service. These are the lines of
// app/codec/ReadIdHelpers.kt (a file of merged helpers that stays out of the build) that the security
// result page and PassportAuthSession call.
object HexHelpers {

    /** One byte as two uppercase hex digits. */
    fun toHexByte(b: Byte): String {
        val byte = b.toInt() and 0xFF

        return (
            (if (byte < 0x10) "0" else "") + // add padding character to make length equal to 2 characters
                java.lang.Integer.toHexString(byte)
        ).uppercase()
    }

    /** A status word as four uppercase hex digits (from the same file): 0x0A gives "000A", -1 "FFFF". */
    @JvmStatic
    fun toHex16(s: Short): String {
        val value = s.toInt() and 0xFFFF
        val hex = (if (value < 0x1000) "0" else "") + // padding to 4 characters
            (if (value < 0x100) "0" else "") + // padding to 3 characters
            (if (value < 0x10) "0" else "") + // padding to 2 characters
            java.lang.Integer.toHexString(s.toInt())

        // Since this is a 16-bit value, only display up to the last 16 bits
        return (if (hex.length > 4) hex.substring(hex.length - 4, hex.length) else hex).uppercase()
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
