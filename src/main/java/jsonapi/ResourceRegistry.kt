package jsonapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * Moshi adapters for JSON:API resources: a class carrying [ResourceType] is read from a resource
 * object (flattened by [mapper]) and written as one; "links" objects are read into [Links].
 * The registered classes are the types a resource may be read as where its declared class is
 * [Any]; [fallback] is read for a type none of them has (null: such a resource fails to read).
 * Kotlin classes are read through their constructors, so defaults and @Json names hold.
 */
class ResourceRegistry(
    resourceClasses: List<Class<*>>,
    val mapper: ResourceMapper,
    val fallback: Class<*>?,
) : JsonAdapter.Factory {

    private val classesByType: Map<String, Class<*>> = resourceClasses
        .mapNotNull { resourceClass -> resourceClass.getAnnotation(ResourceType::class.java)?.let { it.type to resourceClass } }
        .toMap()

    private val reflectiveFactory = KotlinJsonAdapterFactory()

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type == Links::class.java) return LinksAdapter
        val rawType = Types.getRawType(type)
        val resourceType = rawType.getAnnotation(ResourceType::class.java)?.type
        @Suppress("UNCHECKED_CAST")
        val delegate = (reflectiveFactory.create(type, annotations.toMutableSet(), moshi)
            ?: if (resourceType != null) moshi.nextAdapter<Any>(this, type, annotations) else null) as JsonAdapter<Any>?
        return when {
            resourceType != null -> ResourceAdapter(resourceType, delegate!!)
            type == Any::class.java && classesByType.isNotEmpty() -> AnyResourceAdapter(moshi.nextAdapter(this, type, annotations), moshi)
            else -> delegate
        }
    }

    private inner class ResourceAdapter(private val type: String, private val delegate: JsonAdapter<Any>) : JsonAdapter<Any>() {
        override fun fromJson(reader: JsonReader): Any? {
            val value = reader.readJsonValue()
            return delegate.fromJsonValue(if (mapper.isResourceObject(value)) mapper.flatten(value as Map<*, *>) else value)
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            val fields = delegate.toJsonValue(value) as? Map<*, *>
            if (fields == null) writer.nullValue() else writer.jsonValue(mapper.toResourceObject(type, fields))
        }
    }

    /** Where the declared class is Any, a resource object is read as the registered class of its type. */
    private inner class AnyResourceAdapter(private val delegate: JsonAdapter<Any>, private val moshi: Moshi) : JsonAdapter<Any>() {
        override fun fromJson(reader: JsonReader): Any? {
            val value = reader.readJsonValue()
            if (!mapper.isResourceObject(value)) return value
            val type = (value as Map<*, *>)["type"]
            val resourceClass = classesByType[type] ?: fallback ?: throw IOException("No resource class for type $type")
            return moshi.adapter<Any>(resourceClass).fromJsonValue(value)
        }

        override fun toJson(writer: JsonWriter, value: Any?) = delegate.toJson(writer, value)
    }

    /** Each link is either a URL string or an object with "href". */
    private object LinksAdapter : JsonAdapter<Links>() {
        override fun fromJson(reader: JsonReader): Links? {
            val value = reader.readJsonValue() as? Map<*, *> ?: return null
            return Links(value.entries.associate { (name, link) ->
                name.toString() to Link(if (link is Map<*, *>) link["href"]?.toString() else link?.toString())
            })
        }

        override fun toJson(writer: JsonWriter, value: Links?) {
            writer.nullValue()
        }
    }
}
