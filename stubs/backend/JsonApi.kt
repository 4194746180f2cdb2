// Stand-in for the identity back end: the JSON:API documents it answers with
// ({"data": {"type", "id", "attributes", "relationships"}, "included": [...]}) and its error
// document ({"errors": [{"code", "detail"}]}).
package standin.backend

import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

object JsonApi {

    /** One resource object; attributes may hold a "links" object, which goes beside them. */
    class Resource(val type: String, val id: String, val attributes: JSONObject = JSONObject()) {
        val relationships = LinkedHashMap<String, List<Resource>>()
        var links: JSONObject? = null

        fun hasMany(name: String, resources: List<Resource>) = apply { relationships[name] = resources }

        fun toJson(): JSONObject = JSONObject()
            .put("type", type)
            .put("id", id)
            .put("attributes", attributes)
            .also { json ->
                if (relationships.isNotEmpty()) {
                    val relationshipsJson = JSONObject()
                    relationships.forEach { (name, resources) ->
                        val data = JSONArray()
                        resources.forEach { data.put(JSONObject().put("type", it.type).put("id", it.id)) }
                        relationshipsJson.put(name, JSONObject().put("data", data))
                    }
                    json.put("relationships", relationshipsJson)
                }
                links?.let { json.put("links", it) }
            }
    }

    fun document(resource: Resource, included: List<Resource> = resource.relationships.values.flatten()): JSONObject =
        JSONObject().put("data", resource.toJson()).also { document ->
            if (included.isNotEmpty()) document.put("included", JSONArray(included.map { it.toJson() }))
        }

    fun collection(resources: List<Resource>, included: List<Resource> = emptyList()): JSONObject =
        JSONObject().put("data", JSONArray(resources.map { it.toJson() })).also { document ->
            if (included.isNotEmpty()) document.put("included", JSONArray(included.map { it.toJson() }))
        }

    fun ok(document: JSONObject, status: Int = 200): MockResponse = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/vnd.api+json")
        .setBody(document.toString())

    fun ok(resource: Resource, status: Int = 200): MockResponse = ok(document(resource), status)

    /** A success without a document, for the calls whose client reads no body. */
    fun empty(): MockResponse = MockResponse().setResponseCode(200).setBody("")

    fun errors(status: Int, code: String, detail: String): MockResponse = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/vnd.api+json")
        .setBody(
            JSONObject().put(
                "errors",
                JSONArray().put(JSONObject().put("code", code).put("detail", detail))
            ).toString()
        )
}
