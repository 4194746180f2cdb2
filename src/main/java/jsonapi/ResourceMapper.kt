package jsonapi

/**
 * Moves between JSON:API shapes and the flat objects the resource classes read: a resource
 * object's id, attributes, links and relationships side by side.
 */
class ResourceMapper {

    /**
     * The document's "data" with each relationship that "included" holds replaced by the full
     * resource object (a few levels deep, as included resources may point back at each other).
     */
    fun dataWithIncluded(document: Map<*, *>): Any? {
        val included = (document["included"] as? List<*>).orEmpty()
            .filterIsInstance<Map<*, *>>()
            .associateBy { Pair(it["type"], it["id"]) }
        return when (val data = document["data"]) {
            is List<*> -> data.map { inline(it, included, 0) }
            else -> inline(data, included, 0)
        }
    }

    /** True when the value is a resource object or a resource identifier rather than a flat object. */
    fun isResourceObject(value: Any?): Boolean =
        value is Map<*, *> && (value.containsKey("attributes") || value.containsKey("relationships") ||
            (value.containsKey("type") && value.containsKey("id") && value.keys.all { it in IDENTIFIER_KEYS }))

    /** One resource object as a flat object; relationships keep their (inlined) resource objects. */
    fun flatten(resource: Map<*, *>): Map<String, Any?> {
        val flat = linkedMapOf<String, Any?>()
        (resource["attributes"] as? Map<*, *>)?.forEach { (key, value) -> flat[key.toString()] = value }
        (resource["relationships"] as? Map<*, *>)?.forEach { (key, relationship) ->
            flat[key.toString()] = (relationship as? Map<*, *>)?.get("data")
        }
        resource["links"]?.let { flat["links"] = it }
        resource["id"]?.let { flat["id"] = it }
        return flat
    }

    /** A resource object of the given type: id apart, every other written field an attribute. */
    fun toResourceObject(type: String, fields: Map<*, *>): Map<String, Any?> {
        val resource = linkedMapOf<String, Any?>("type" to type)
        fields["id"]?.let { resource["id"] = it }
        resource["attributes"] = fields.filterKeys { it != "id" && it != "links" }
        return resource
    }

    private fun inline(value: Any?, included: Map<Pair<Any?, Any?>, Map<*, *>>, depth: Int): Any? {
        if (value !is Map<*, *>) return value
        val full = (if (depth > 0) included[Pair(value["type"], value["id"])] else null) ?: value
        val relationships = full["relationships"] as? Map<*, *> ?: return full
        if (depth >= MAX_DEPTH) return full
        val inlined = relationships.mapValues { (_, relationship) ->
            val data = (relationship as? Map<*, *>)?.get("data")
            mapOf("data" to when (data) {
                is List<*> -> data.map { inline(it, included, depth + 1) }
                else -> inline(data, included, depth + 1)
            })
        }
        return full + ("relationships" to inlined)
    }

    private companion object {
        const val MAX_DEPTH = 4
        val IDENTIFIER_KEYS = setOf("type", "id", "links", "meta")
    }
}
