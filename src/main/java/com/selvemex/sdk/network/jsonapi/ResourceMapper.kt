/*
 * Converts between the plain values that Moshi's readJsonValue produces and takes and objects of
 * the SDK's classes, by reflection over fields rather than constructors. Reading goes from
 * fromJsonValue to fromJsonObject, which makes an instance with newInstance and sets each field
 * that fieldsOf finds under its jsonName, recursing into nested values. Writing goes from
 * toJsonValue to toJsonObject. ResourceRegistry also uses the companion's type helpers.
 */
package com.selvemex.sdk.network.jsonapi

import com.squareup.moshi.Json
import jsonapi.Link
import jsonapi.Links
import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Maps between the plain JSON values Moshi reads and writes (Map, List, String, Double, Boolean)
 * and the fields of the SDK's resource and model classes. A field's JSON name is its @Json name or
 * else its own name; static, transient and synthetic fields are left out.
 */
class ResourceMapper {

    /**
     * Walks up the superclass chain, so a subclass's own fields come before its superclass's.
     * Names containing '$' are skipped as well. Each field is made accessible so that private
     * fields can be read and set.
     */
    fun fieldsOf(type: Class<*>): List<Field> {
        val fields = mutableListOf<Field>()
        var current: Class<*>? = type
        while (current != null && current != Any::class.java) {
            current.declaredFields
                .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && !it.name.contains('$') }
                .forEach { field ->
                    field.isAccessible = true
                    fields += field
                }
            current = current.superclass
        }
        return fields
    }

    fun jsonName(field: Field): String = field.getAnnotation(Json::class.java)?.name ?: field.name

    /**
     * An instance made without running a constructor that needs arguments: the no-argument
     * constructor where there is one (Kotlin makes it when every parameter has a default), else an
     * instance allocated with all fields unset.
     */
    fun <T> newInstance(type: Class<T>): T {
        // A zero-argument constructor runs first, even a private one, so its field defaults
        // survive for keys missing from the JSON.
        type.declaredConstructors.firstOrNull { it.parameterCount == 0 }?.let {
            it.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            return it.newInstance() as T
        }
        // The fallback reaches Unsafe by reflection. allocateInstance runs no constructor or
        // initializer, so fields hold JVM defaults (null, 0, false). Where the class is absent,
        // Class.forName throws ClassNotFoundException.
        val unsafeClass = Class.forName("sun.misc.Unsafe")
        val unsafeField = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }
        val unsafe = unsafeField.get(null)
        @Suppress("UNCHECKED_CAST")
        return unsafeClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type) as T
    }

    /** Fills the fields of a new [type] from a JSON object. */
    fun <T> fromJsonObject(type: Class<T>, json: Map<*, *>): T {
        val instance = newInstance(type)
        for (field in fieldsOf(type)) {
            val name = jsonName(field)
            // containsKey tells a missing key from an explicit null. A missing key leaves the
            // field as newInstance made it, while a null sets null. Setting null into a primitive
            // field makes Field.set throw IllegalArgumentException.
            if (!json.containsKey(name)) continue
            field.set(instance, fromJsonValue(field.genericType, json[name]))
        }
        return instance
    }

    /** The JSON object of [value]'s non-null fields (all fields when [serializeNulls]). */
    fun toJsonObject(value: Any, serializeNulls: Boolean, skip: (Field) -> Boolean = { false }): Map<String, Any?> {
        val json = LinkedHashMap<String, Any?>()
        for (field in fieldsOf(value.javaClass)) {
            // The skip predicate lets ResourceRegistry keep id, links and relationship fields out
            // of a resource's attributes.
            if (skip(field)) continue
            val fieldValue = field.get(value)
            if (fieldValue == null && !serializeNulls) continue
            json[jsonName(field)] = toJsonValue(fieldValue, serializeNulls)
        }
        return json
    }

    fun toJsonValue(value: Any?, serializeNulls: Boolean): Any? = when (value) {
        null -> null
        is String, is Boolean -> value
        is Number -> value
        is Char -> value.toString()
        is Enum<*> -> value.javaClass.getField(value.name).getAnnotation(Json::class.java)?.name ?: value.name
        is Date -> dateFormat().format(value)
        is Map<*, *> -> value.entries.associate { it.key.toString() to toJsonValue(it.value, serializeNulls) }
        is Iterable<*> -> value.map { toJsonValue(it, serializeNulls) }
        is Array<*> -> value.map { toJsonValue(it, serializeNulls) }
        is ByteArray -> java.util.Base64.getEncoder().encodeToString(value)
        else -> toJsonObject(value, serializeNulls)
    }

    /** Converts a plain JSON value to [type]. */
    fun fromJsonValue(type: Type, value: Any?): Any? {
        if (value == null) return null
        val rawType = rawTypeOf(type)
        return when {
            // Moshi reads every JSON number as a Double, so a whole number bound for a String
            // drops the fraction: 42.0 gives "42", while 1.5 stays "1.5".
            rawType == String::class.java || rawType == CharSequence::class.java ->
                if (value is Double && value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()
            // Number conversions truncate: 3.7 into an Int field gives 3. A value that is not a
            // Number throws ClassCastException.
            rawType == Int::class.javaObjectType || rawType == Int::class.javaPrimitiveType -> (value as Number).toInt()
            rawType == Long::class.javaObjectType || rawType == Long::class.javaPrimitiveType -> (value as Number).toLong()
            rawType == Double::class.javaObjectType || rawType == Double::class.javaPrimitiveType -> (value as Number).toDouble()
            rawType == Float::class.javaObjectType || rawType == Float::class.javaPrimitiveType -> (value as Number).toFloat()
            rawType == Short::class.javaObjectType || rawType == Short::class.javaPrimitiveType -> (value as Number).toShort()
            rawType == Boolean::class.javaObjectType || rawType == Boolean::class.javaPrimitiveType -> value as Boolean
            rawType == Any::class.java -> value
            rawType == Date::class.java -> parseDate(value.toString())
            // Matches the constant's @Json name exactly, or its name ignoring case, so "active"
            // finds ACTIVE. No match gives null rather than an error.
            rawType.isEnum -> rawType.enumConstants.firstOrNull { constant ->
                val name = (constant as Enum<*>).name
                val jsonName = rawType.getField(name).getAnnotation(Json::class.java)?.name
                jsonName == value || name.equals(value.toString(), ignoreCase = true)
            }
            // The value must be a JSON list. The result is a List, or a Set when the declared type
            // is a Set, with each element converted to the first type argument.
            Collection::class.java.isAssignableFrom(rawType) -> {
                val elementType = typeArgument(type, 0)
                val list = (value as List<*>).map { fromJsonValue(elementType, it) }
                if (Set::class.java.isAssignableFrom(rawType)) list.toSet() else list
            }
            rawType.isArray -> {
                val componentType = rawType.componentType
                val list = value as List<*>
                val array = java.lang.reflect.Array.newInstance(componentType, list.size)
                list.forEachIndexed { index, element -> java.lang.reflect.Array.set(array, index, fromJsonValue(componentType, element)) }
                array
            }
            Map::class.java.isAssignableFrom(rawType) -> {
                val valueType = typeArgument(type, 1)
                (value as Map<*, *>).entries.associate { it.key.toString() to fromJsonValue(valueType, it.value) }
            }
            // A resource's links object: each link is a URL or an object with "href".
            rawType == Links::class.java -> Links((value as Map<*, *>).entries.associate { (name, link) ->
                name.toString() to Link(if (link is Map<*, *>) link["href"]?.toString() else link?.toString())
            })
            // Any other JSON object is filled into rawType field by field. Values that match none
            // of the cases are returned unchanged and must already suit the field.
            value is Map<*, *> -> fromJsonObject(rawType, value)
            else -> value
        }
    }

    private fun parseDate(value: String): Date {
        for (pattern in DATE_PATTERNS) {
            try {
                // Each attempt uses a new SimpleDateFormat, because instances are not safe to
                // share across threads. UTC applies where the text has no offset, as for a bare
                // day.
                return SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value)!!
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        throw ParseException("Unparseable date: $value", 0)
    }

    private fun dateFormat() = SimpleDateFormat(DATE_PATTERNS[1], Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }

    companion object {
        /**
         * Order matters because SimpleDateFormat.parse accepts a prefix. The day-only pattern
         * would also accept a full timestamp and drop its time, so it is tried last. A value with
         * milliseconds matches the first pattern and one without them the second.
         */
        private val DATE_PATTERNS = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd")

        /**
         * A wildcard resolves to its first upper bound, and a generic array to the class of an
         * empty array of its component. Anything else, such as a type variable, resolves to Any.
         */
        fun rawTypeOf(type: Type): Class<*> = when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is WildcardType -> rawTypeOf(type.upperBounds[0])
            is GenericArrayType -> java.lang.reflect.Array.newInstance(rawTypeOf(type.genericComponentType), 0).javaClass
            else -> Any::class.java
        }

        /**
         * When the type is not parameterized or lacks that argument, Any is returned, so elements
         * are kept as raw JSON values. For List<? extends Foo> the result is Foo.
         */
        fun typeArgument(type: Type, index: Int): Type =
            (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(index)?.let {
                if (it is WildcardType) it.upperBounds[0] else it
            } ?: Any::class.java
    }
}
