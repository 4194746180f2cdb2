// Stand-in for the identity back end: unclaimed signatures (/v1/anonymous/unclaimed_signatures).
// A web service leaves a document to sign (the test calls addSignature) with the smart card types
// allowed to sign it; the app reads it and claims it for one of the user's smart cards from its
// registered device. A claim must name the card and the device, and a signature is claimed once.
package standin.backend

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SigningRoutes : RouteSet {

    const val TYPE = "signature"

    class Signature(
        val id: String,
        val attributes: JSONObject,
        /** The claim's attributes (card, pseudonym, location, reason, device), once claimed. */
        var claim: JSONObject? = null,
    )

    private val signaturesByState = java.util.WeakHashMap<BackendState, LinkedHashMap<String, Signature>>()

    fun signatures(state: BackendState): LinkedHashMap<String, Signature> =
        synchronized(signaturesByState) { signaturesByState.getOrPut(state) { LinkedHashMap() } }

    fun addSignature(state: BackendState, filename: String, dataToSign: String, smartCardTypes: List<String>): Signature =
        synchronized(state) {
            val attributes = JSONObject()
                .put("filename", filename)
                .put("description", "Please sign $filename")
                .put("data_to_sign", dataToSign)
                .put("allowed_smart_card_types", JSONArray(smartCardTypes))
                .put("created_at", timestamp())
            Signature(state.newId(), attributes).also { signatures(state)[it.id] = it }
        }

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.get("/v1/anonymous/unclaimed_signatures/{id}") { request, backend ->
            val signature = signature(request, backend)
            JsonApi.ok(JsonApi.Resource(TYPE, signature.id, JSONObject(signature.attributes.toString())))
        }
        routes.post("/v1/anonymous/unclaimed_signatures/{id}/claim") { request, backend ->
            val signature = signature(request, backend)
            val claim = request.attributes
            listOf("smart_card_external_id", "source_device_id").forEach { key ->
                if (claim.optString(key).isEmpty()) throw HttpError(422, "${key}_blank", key)
            }
            if (signature.claim != null) throw HttpError(422, "already_claimed", signature.id)
            signature.claim = claim
            signature.attributes.put("location", claim.optString("location"))
                .put("reason", claim.opt("reason") ?: JSONObject.NULL)
                .put("signed_at", timestamp())
            JsonApi.empty()
        }
    }

    private fun signature(request: StandInRequest, backend: BackendState): Signature =
        signatures(backend)[request.pathParameter("id")] ?: throw HttpError(404, "not_found", "signature")

    private fun timestamp(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
}
