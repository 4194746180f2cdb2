package jsonapi

/**
 * One entry of a resource's "links" object.
 */
class Link(private val href: String?) {

    /** The link's URL (the resource classes call it a()). */
    fun a(): String? = href
}
