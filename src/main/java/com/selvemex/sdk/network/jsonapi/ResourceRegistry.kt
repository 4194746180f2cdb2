package com.selvemex.sdk.network.jsonapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Field
import java.lang.reflect.Type

/**
 * Moshi adapters for JSON:API documents. A resource class carries a type annotation (an annotation
 * with a `type` member, e.g. `@ResourceType(type = "logins")`); its `id` field is the resource id,
 * a `links` field takes the resource's links, fields whose type is a resource class (or a list of
 * them) are relationships, resolved from the document's "included" resources, and every other
 * field is an attribute. The registered classes are the ones an included resource's type name
 * resolves to. [fallback] is asked for the types that are neither resources nor lists of resources;
 * without one, the SDK's own model classes are mapped field by field by [mapper].
 */
class ResourceRegistry(
    resourceClasses: List<Class<*>>,
    private val mapper: ResourceMapper,
    private val fallback: JsonAdapter.Factory?,
) : JsonAdapter.Factory {

    private val classesByType: Map<String, Class<*>> =
        resourceClasses.mapNotNull { resourceClass -> typeOf(resourceClass)?.let { it to resourceClass } }.toMap()

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val rawType = ResourceMapper.rawTypeOf(type)
        if (typeOf(rawType) != null) return DocumentAdapter(rawType, collection = false)
        if (Collection::class.java.isAssignableFrom(rawType)) {
            val elementType = ResourceMapper.rawTypeOf(ResourceMapper.typeArgument(type, 0))
            if (typeOf(elementType) != null) return DocumentAdapter(elementType, collection = true)
        }
        fallback?.create(type, annotations, moshi)?.let { return it }
        if (isModelClass(rawType)) return ModelAdapter(type)
        return null
    }

    /** The JSON:API type name of a resource class, or null when it is none. */
    fun typeOf(type: Class<*>): String? {
        for (annotation in type.annotations) {
            val member = annotation.annotationClass.java.declaredMethods.firstOrNull {
                it.name == "type" && it.parameterCount == 0 && it.returnType == String::class.java
            } ?: continue
            return member.invoke(annotation) as String
        }
        return null
    }

    private fun isModelClass(type: Class<*>): Boolean =
        !type.isPrimitive && !type.isArray && !type.isEnum && !type.isInterface &&
            type.name.startsWith("com.selvemex.")

    private fun isRelationship(field: Field): Boolean {
        val rawType = field.type
        if (typeOf(rawType) != null) return true
        return Collection::class.java.isAssignableFrom(rawType) &&
            typeOf(ResourceMapper.rawTypeOf(ResourceMapper.typeArgument(field.genericType, 0))) != null
    }

    /** A document whose "data" is one resource of [resourceClass] or, for [collection], a list of them. */
    private inner class DocumentAdapter(private val resourceClass: Class<*>, private val collection: Boolean) : JsonAdapter<Any>() {

        override fun fromJson(reader: JsonReader): Any? {
            val document = reader.readJsonValue() as? Map<*, *> ?: return null
            val included = (document["included"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            val resolved = HashMap<Pair<String, String>, Any>()
            val data = document["data"]
            return if (collection) {
                (data as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { resource(it, resourceClass, included, resolved) }
            } else {
                (data as? Map<*, *>)?.let { resource(it, resourceClass, included, resolved) }
            }
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            val data: Any? = when {
                value == null -> null
                collection -> (value as Collection<*>).map { it?.let { resourceJson(it, writer.serializeNulls) } }
                else -> resourceJson(value, writer.serializeNulls)
            }
            writer.jsonValue(mapOf("data" to data))
        }
    }

    /** Plain JSON for the SDK's model classes that are no resources. */
    private inner class ModelAdapter(private val type: Type) : JsonAdapter<Any>() {
        override fun fromJson(reader: JsonReader): Any? = mapper.fromJsonValue(type, reader.readJsonValue())

        override fun toJson(writer: JsonWriter, value: Any?) {
            writer.jsonValue(mapper.toJsonValue(value, writer.serializeNulls))
        }
    }

    private fun resource(
        json: Map<*, *>,
        declaredClass: Class<*>,
        included: List<Map<*, *>>,
        resolved: MutableMap<Pair<String, String>, Any>,
    ): Any {
        val type = json["type"]?.toString()
        val id = json["id"]?.toString()
        val key = if (type != null && id != null) type to id else null
        key?.let { resolved[it] }?.let { return it }

        val resourceClass = type?.let { classesByType[it] }?.takeIf { declaredClass.isAssignableFrom(it) } ?: declaredClass
        val attributes = json["attributes"] as? Map<*, *> ?: emptyMap<Any, Any>()
        val instance = mapper.fromJsonObject(resourceClass, attributes)!!
        key?.let { resolved[it] = instance }

        val relationships = json["relationships"] as? Map<*, *> ?: emptyMap<Any, Any>()
        for (field in mapper.fieldsOf(resourceClass)) {
            val name = mapper.jsonName(field)
            when {
                name == "id" -> field.set(instance, mapper.fromJsonValue(field.genericType, id))
                name == "links" && json["links"] != null -> field.set(instance, mapper.fromJsonValue(field.genericType, json["links"]))
                isRelationship(field) -> {
                    val relationship = (relationships[name] as? Map<*, *>) ?: continue
                    val linkage = relationship["data"]
                    val value: Any? = if (Collection::class.java.isAssignableFrom(field.type)) {
                        val elementClass = ResourceMapper.rawTypeOf(ResourceMapper.typeArgument(field.genericType, 0))
                        (linkage as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
                            .map { resource(find(it, included), elementClass, included, resolved) }
                            .let { if (Set::class.java.isAssignableFrom(field.type)) it.toSet() else it }
                    } else {
                        (linkage as? Map<*, *>)?.let { resource(find(it, included), field.type, included, resolved) }
                    }
                    field.set(instance, value)
                }
            }
        }
        return instance
    }

    /** The included resource an identifier {type, id} points at, or the bare identifier. */
    private fun find(identifier: Map<*, *>, included: List<Map<*, *>>): Map<*, *> =
        included.firstOrNull { it["type"] == identifier["type"] && it["id"]?.toString() == identifier["id"]?.toString() }
            ?: identifier

    private fun resourceJson(value: Any, serializeNulls: Boolean): Map<String, Any?> {
        val type = typeOf(value.javaClass)
        val json = LinkedHashMap<String, Any?>()
        json["type"] = type
        val fields = mapper.fieldsOf(value.javaClass)
        fields.firstOrNull { mapper.jsonName(it) == "id" }?.get(value)?.let { json["id"] = it.toString() }
        json["attributes"] = mapper.toJsonObject(value, serializeNulls) { field ->
            val name = mapper.jsonName(field)
            name == "id" || name == "links" || isRelationship(field)
        }
        val relationships = LinkedHashMap<String, Any?>()
        for (field in fields.filter { isRelationship(it) }) {
            val related = field.get(value) ?: continue
            relationships[mapper.jsonName(field)] = mapOf(
                "data" to if (related is Collection<*>) related.filterNotNull().map { identifier(it) } else identifier(related)
            )
        }
        if (relationships.isNotEmpty()) json["relationships"] = relationships
        return json
    }

    private fun identifier(resource: Any): Map<String, Any?> = mapOf(
        "type" to typeOf(resource.javaClass),
        "id" to mapper.fieldsOf(resource.javaClass).firstOrNull { mapper.jsonName(it) == "id" }?.get(resource)?.toString(),
    )
}
