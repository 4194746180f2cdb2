/*
 * Adapter factory contract that also receives a ParentFactory; returning null means the type is
 * not handled.
 */
package jsonapi.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import factory.ParentFactory
import java.lang.reflect.Type

interface FactoryDelegate {
    fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi, parent: ParentFactory): JsonAdapter<*>?
}
