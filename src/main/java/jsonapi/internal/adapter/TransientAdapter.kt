/*
 * Supplies a TransientAdapter for any type whose annotations match one of the listed marker
 * annotations, as checked through r_2.e. Reading skips the value and always returns null, and
 * writing calls u on the writer. Both operations clear the g flag for the duration of the call and
 * then restore its previous value, so the caller's setting is unchanged.
 */
package jsonapi.internal.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import factory.ParentFactory
import jsonapi.Id
import jsonapi.Lid
import jsonapi.LinksObject
import jsonapi.MetaObject
import jsonapi.RelationshipsObject
import jsonapi.ToMany
import jsonapi.ToOne
import jsonapi.Type
import jsonapi.internal.FactoryDelegate
import n8.o_2
import n8.r_2

internal class TransientAdapter<T> : JsonAdapter<T>() {
    override fun fromJson(reader: JsonReader): T? {
        // Clear the flag while skipping the value, then restore it
        val previousValue = reader.g
        reader.g = false
        reader.skipValue()
        reader.g = previousValue
        return null
    }

    override fun toJson(writer: o_2, value: T?) {
        // Clear the flag while writing the value, then restore it
        val previousValue = writer.g
        writer.g = false
        writer.u()
        writer.g = previousValue
    }

    companion object {
        val factory = object : FactoryDelegate {
            override fun create(
                type: java.lang.reflect.Type,
                annotations: Set<Annotation>,
                moshi: Moshi,
                parent: ParentFactory
            ): JsonAdapter<*>? {
                // Skip if no Json annotations were found
                if (annotations.isEmpty()) return null
                // The sequence is lazy, so checking stops at the first listed type that r_2.e
                // finds. Every match yields the same adapter, so list order does not change the
                // result.
                return annotationTypes.asSequence()
                    .mapNotNull {
                        if (r_2.e(it, annotations) != null) TransientAdapter<Any>()
                        else null
                    }
                    .firstOrNull()
            }
        }
        /**
         * This list is declared after factory but is read only inside create, so it is already set
         * by the time create runs.
         */
        private val annotationTypes = listOf(
            ToOne::class.java,
            ToMany::class.java,
            Type::class.java,
            Id::class.java,
            Lid::class.java,
            RelationshipsObject::class.java,
            LinksObject::class.java,
            MetaObject::class.java
        )
    }
}
