// Stand-in for the identity back end: one request as a route handler sees it (method, path
// segments, path parameters, query, headers and the JSON:API body).
package standin.backend

import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject

class StandInRequest(private val recorded: RecordedRequest) {

    val method: String = recorded.method ?: "GET"

    val path: String = recorded.requestUrl?.encodedPath ?: "/"

    val pathSegments: List<String> = recorded.requestUrl?.pathSegments?.filter { it.isNotEmpty() } ?: emptyList()

    /** The status code the server answered with. */
    var status: Int = 0

    /** Filled with the {name} segments of the route that matched. */
    var pathParameters: Map<String, String> = emptyMap()

    val body: String = recorded.body.readUtf8()

    fun header(name: String): String? = recorded.getHeader(name)

    fun query(name: String): List<String> = recorded.requestUrl?.queryParameterValues(name)?.filterNotNull() ?: emptyList()

    fun pathParameter(name: String): String = pathParameters[name] ?: throw HttpError(404, "not_found", name)

    /** The body as JSON; an empty body is an empty object. */
    val json: JSONObject by lazy { if (body.isBlank()) JSONObject() else JSONObject(body) }

    /** data.attributes of a JSON:API body (empty when there is none). */
    val attributes: JSONObject
        get() = json.optJSONObject("data")?.optJSONObject("attributes") ?: JSONObject()

    /** The user the "Authorization: Token <access token>" header belongs to, or a 401. */
    fun requireUser(state: BackendState): BackendState.User {
        val token = header("Authorization")?.removePrefix("Token ")?.trim()
            ?: throw HttpError(401, "not_authenticated", "Authorization header missing")
        return state.userForAccessToken(token) ?: throw HttpError(401, "token_invalid", "Access token invalid or expired")
    }
}
