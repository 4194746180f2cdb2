// Stand-in for the identity back end: the evidence upload (/v1/evidence_requests/{ids}). The SDK
// posts the document pictures, selfies and letter pages of one evidence as a multipart form, for
// one or more evidence requests whose ids are joined by commas; a chip read is sent as its reader
// session (the nfc_data part). The stand-in does no document check: it keeps, per evidence request
// id, the names of the files received and the nfc_data part, and refuses a second upload for the
// same request (document_already_uploaded) and a form with neither a file nor a chip read
// (evidence_missing). Refusals are answered with status 422 and {"errors":[{"code": ...}]}.
package standin.backend

import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

object EvidenceRoutes : RouteSet {

    const val TYPE = "evidence_upload"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/evidence_requests/{ids}") { request, backend ->
            val ids = request.pathParameter("ids").split(",").filter { it.isNotEmpty() }
            val fileNames = multipartFileNames(request)
            val nfcData = multipartParts(request)["nfc_data"]
            val uploads = backend.resourcesOf(TYPE)
            when {
                fileNames.isEmpty() && nfcData == null -> refusal("evidence_missing")
                ids.any { uploads.containsKey(it) } -> refusal("document_already_uploaded")
                else -> {
                    ids.forEach { uploads[it] = JSONObject().put("files", JSONArray(fileNames)).putOpt("nfc_data", nfcData) }
                    JsonApi.empty()
                }
            }
        }
    }

    /** The names of the files uploaded for one evidence request, or null when none was uploaded. */
    fun uploadedFiles(state: BackendState, evidenceRequestId: String): List<String>? = synchronized(state) {
        val files = state.resourcesOf(TYPE)[evidenceRequestId]?.optJSONArray("files") ?: return null
        (0 until files.length()).map { files.getString(it) }
    }

    /** The nfc_data part (the chip read's reader session) uploaded for one evidence request, or null. */
    fun uploadedNfcData(state: BackendState, evidenceRequestId: String): String? = synchronized(state) {
        state.resourcesOf(TYPE)[evidenceRequestId]?.optString("nfc_data")?.takeIf { it.isNotEmpty() }
    }

    private fun refusal(code: String): MockResponse = MockResponse()
        .setResponseCode(422)
        .setHeader("Content-Type", "application/json")
        .setBody(JSONObject().put("errors", JSONArray().put(JSONObject().put("code", code))).toString())

    /** The names of the form's file parts, in order. */
    private fun multipartFileNames(request: StandInRequest): List<String> =
        formParts(request).mapNotNull { (headers, _) -> Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) }

    /** The form's plain (not file) parts, by name. */
    private fun multipartParts(request: StandInRequest): Map<String, String> =
        formParts(request).filter { (headers, _) -> "filename=" !in headers }.mapNotNull { (headers, value) ->
            Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)?.let { it to value.removeSuffix("\r\n") }
        }.toMap()

    /** The form's parts, each as its headers and its content. */
    private fun formParts(request: StandInRequest): List<Pair<String, String>> {
        val boundary = request.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return emptyList()
        return request.body.split("--$boundary").mapNotNull { part ->
            val headersEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            part.substring(0, headersEnd) to part.substring(headersEnd + 4)
        }
    }
}
