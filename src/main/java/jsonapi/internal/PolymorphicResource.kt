/*
 * Module-internal Moshi qualifier retained at runtime, with no @Target restriction.
 */
package jsonapi.internal

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
internal annotation class PolymorphicResource
