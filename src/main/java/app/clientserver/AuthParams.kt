/*
 * Turns a JSON reply into the key id, OID, ephemeral public key and challenge used as session
 * parameters. ParamsParser.parse reads four string fields, Base64-decodes the byte fields and
 * builds an AuthParams. A reply missing any of the fields yields null rather than a partly filled
 * object.
 */
package app.clientserver

import android.util.Base64
import connector.SessionParams
import crypto.BouncyCastleProviderHolder
import mime.JsonResponse
import mime.MimePart
import org.json.JSONException
import java.math.BigInteger

class AuthParams(
    val oid: String?,
    val keyId: BigInteger?,
    val ephemeralPublicKey: ByteArray?,
    val challenge: ByteArray?
) : SessionParams {

    override fun toString(): String {
        return "Params [keyId: $keyId, oid: $oid, ephemeralPublicKey: $ephemeralPublicKey, challenge: $challenge]"
    }

    class ParamsParser {
        companion object {
            @kotlin.jvm.JvmStatic
            fun parse(response: MimePart): AuthParams? {
                // The cast assumes the part is a JsonResponse; any other MimePart type throws
                // ClassCastException here instead of returning null.
                val jsonResponse = (response as JsonResponse).json
                val oid: String?
                val keyId: BigInteger?
                val ephemeralPublicKey: ByteArray?
                val challenge: ByteArray?
                try {
                    var keyIdString = jsonResponse.getString("keyId")
                    // A JSON null comes back from getString as the text "null", so it is mapped to
                    // a missing key id instead of being Base64-decoded.
                    if (keyIdString == "null") {
                        keyIdString = null
                    }
                    oid = jsonResponse.getString("oid")
                    val pcdPublicKeyBytes = jsonResponse.getString("pcdPublicKeyBytes")
                    val challengeBytes = jsonResponse.getString("challengeBytes")
                    keyId = if (keyIdString != null) BouncyCastleProviderHolder.toBigInteger(Base64.decode(keyIdString, 0)) else null
                    ephemeralPublicKey = Base64.decode(pcdPublicKeyBytes, 0)
                    challenge = Base64.decode(challengeBytes, 0)
                } catch (e: JSONException) {
                    return null
                }
                return AuthParams(oid, keyId, ephemeralPublicKey, challenge)
            }
        }
    }
}
