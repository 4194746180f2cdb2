/*
 * Moshi JSON qualifier for fields, retained at runtime for reflection lookup.
 */
package jsonapi

import com.squareup.moshi.JsonQualifier

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class RelationshipsObject
