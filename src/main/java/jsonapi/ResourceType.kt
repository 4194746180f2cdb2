package jsonapi

/**
 * The JSON:API "type" a resource class is sent and received as.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ResourceType(val type: String)
