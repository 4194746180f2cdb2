package jsonapi

/**
 * Base of the resource classes that declare no id of their own: holds the JSON:API "id".
 */
open class Resource {
    var id: String? = null
}
