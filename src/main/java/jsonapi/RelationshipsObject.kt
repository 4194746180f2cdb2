package jsonapi

import n8.j

/**
 * Field-only and kept at runtime; listed in TransientAdapter's annotation types.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@j
annotation class RelationshipsObject
