package app.codec

import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Enumerated
import org.bouncycastle.asn1.ASN1GeneralizedTime
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1Set
import org.bouncycastle.asn1.ASN1String
import org.bouncycastle.asn1.ASN1UTCTime
import org.bouncycastle.asn1.ASN1OctetString

/**
 * Small decoding helpers of the document reader: nullable flags, and the ASN.1 values of the
 * document metadata database (integers, strings, time stamps, sequences).
 */
object CodecUtils {

    /** An unset flag counts as false. */
    @JvmStatic
    fun booleanOrFalse(value: Boolean?): Boolean = value ?: false

    /** An INTEGER or ENUMERATED value. */
    @JvmStatic
    fun decodeInt(encodable: ASN1Encodable): Int = when (val primitive = encodable.toASN1Primitive()) {
        is ASN1Integer -> primitive.intValueExact()
        is ASN1Enumerated -> primitive.intValueExact()
        else -> throw IllegalArgumentException("Could not decode int from $encodable")
    }

    /** A string type, or an octet string read as UTF-8. */
    @JvmStatic
    fun decodeString(encodable: ASN1Encodable): String = when (val primitive = encodable.toASN1Primitive()) {
        is ASN1String -> primitive.string
        is ASN1OctetString -> String(primitive.octets, Charsets.UTF_8)
        else -> throw IllegalArgumentException("Could not decode string from $encodable")
    }

    /** A GeneralizedTime, UTCTime or INTEGER (milliseconds since the epoch), in milliseconds. */
    @JvmStatic
    fun decodeTimestamp(encodable: ASN1Encodable): Long = when (val primitive = encodable.toASN1Primitive()) {
        is ASN1GeneralizedTime -> primitive.date.time
        is ASN1UTCTime -> primitive.adjustedDate.time
        is ASN1Integer -> primitive.longValueExact()
        else -> throw IllegalArgumentException("Could not decode time stamp from $encodable")
    }

    /** The elements of a SEQUENCE or SET. */
    @JvmStatic
    fun toList(encodable: ASN1Encodable): ArrayList<ASN1Encodable> = when (val primitive = encodable.toASN1Primitive()) {
        is ASN1Sequence -> ArrayList(primitive.toArray().asList())
        is ASN1Set -> ArrayList(primitive.toArray().asList())
        else -> throw IllegalArgumentException("Expected a sequence or set, found $encodable")
    }
}
