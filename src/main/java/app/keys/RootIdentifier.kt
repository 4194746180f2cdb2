/*
 * Supplies a fixed identifier value; every instance equals every other and hashes the same, since
 * both use that constant.
 */
package app.keys

class RootIdentifier : ValueProvider {

    override fun getValue(): String = "-Root-"

    override fun equals(other: Any?): Boolean = (this === other) ||
            ((other is RootIdentifier) && value == other.value)

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = value
}
