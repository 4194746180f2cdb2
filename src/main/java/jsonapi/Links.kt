package jsonapi

/**
 * A resource's "links" object by name.
 */
class Links(private val links: Map<String, Link>) {

    /** The link of the given name, or null when the resource has none (the resource classes call it a()). */
    fun a(name: String): Link? = links[name]
}
