package types.hierarchy

/**
 * Holds one untyped value; the library roles once merged here (result source, spec provider, DFS
 * neighbours) come from the libraries themselves.
 */
class TypeHierarchy {
    @JvmField
    var value: Any? = null

    constructor(value: Any?) {
        this.value = value
    }

    constructor() {
        value = ArrayList<Any?>()
    }

    /**
     * Leaves value null.
     */
    constructor(ignored: Int)

}
