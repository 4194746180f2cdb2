// Stand-in for the identity back end: the analytics route (/v1/events). The SDK sends its stored
// events in one request, a JSON:API collection of "event" resources whose attributes are the
// event's name and its payload (the properties); each is kept, in the order received.
package standin.backend

import org.json.JSONArray
import org.json.JSONObject

object AnalyticsRoutes : RouteSet {

    const val TYPE = "event"

    override fun install(routes: RouteRegistry, state: BackendState) {
        routes.post("/v1/events") { request, backend ->
            val data = request.json.optJSONArray("data") ?: JSONArray()
            for (index in 0 until data.length()) {
                val attributes = data.getJSONObject(index).optJSONObject("attributes") ?: JSONObject()
                if (attributes.optString("name").isEmpty()) throw HttpError(422, "name_blank", "name")
                backend.resourcesOf(TYPE)[backend.newId()] = attributes
            }
            JsonApi.empty()
        }
    }

    /** The events received, oldest first. */
    fun events(state: BackendState): List<JSONObject> = synchronized(state) { state.resourcesOf(TYPE).values.toList() }
}
