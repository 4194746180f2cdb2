// Stand-in for the identity back end: the liveness check (/v1/liveness_checks). The SDK posts two
// selfies as a multipart form (files[] parts named selfie0.jpg and selfie1.jpg). The stand-in does
// no face analysis: it refuses a form missing a selfie (selfies_missing) and two identical selfies
// (liveliness_not_detected: the same still picture twice shows no live face), and accepts the rest.
// Refusals are answered with status 422 and a body {"errors":[{"code": ...}]}, as the SDK reads them.
package standin.backend

import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

object LivenessRoutes : RouteSet {

    const val TYPE = "liveness_check"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/liveness_checks") { request, backend ->
            val files = multipartFiles(request)
            val selfie0 = files["selfie0.jpg"]
            val selfie1 = files["selfie1.jpg"]
            when {
                selfie0.isNullOrEmpty() || selfie1.isNullOrEmpty() -> refusal("selfies_missing")
                selfie0 == selfie1 -> refusal("liveliness_not_detected")
                else -> {
                    backend.resourcesOf(TYPE)[backend.newId()] = JSONObject().put("selfies", files.size)
                    JsonApi.empty()
                }
            }
        }
    }

    /** The liveness checks accepted. */
    fun accepted(state: BackendState): Int = synchronized(state) { state.resourcesOf(TYPE).size }

    private fun refusal(code: String): MockResponse = MockResponse()
        .setResponseCode(422)
        .setHeader("Content-Type", "application/json")
        .setBody(JSONObject().put("errors", JSONArray().put(JSONObject().put("code", code))).toString())

    /** The form's file parts, by file name, with their content as text. */
    private fun multipartFiles(request: StandInRequest): Map<String, String> {
        val boundary = request.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return emptyMap()
        return request.body.split("--$boundary").mapNotNull { part ->
            val headersEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(part.substring(0, headersEnd))?.groupValues?.get(1)
                ?: return@mapNotNull null
            fileName to part.substring(headersEnd + 4).removeSuffix("\r\n")
        }.toMap()
    }
}
