/*
 * Mirrors NaturalOrder by swapping the operands in compareTo.
 */
package app.comparison

internal object ReverseNaturalOrder : Comparator<Comparable<Any?>> {
	override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)
	/**
	 * Reversing returns NaturalOrder itself, not a wrapper.
	 */
	override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrder
}
