/*
 * A singleton comparator that uses each element's own compareTo.
 */
package app.comparison

internal object NaturalOrder : Comparator<Comparable<Any?>> {
	override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)
	/**
	 * Returns the paired singleton instead of wrapping this one.
	 */
	override fun reversed(): Comparator<Comparable<Any?>> = ReverseNaturalOrder
}
