/*
 * Builders for comparators: a selector-chain LambdaComparator, a null-first value comparison and a
 * shared natural order.
 */
package app.comparison

fun compareBy(vararg selectors: (Any?) -> Comparable<*>?): LambdaComparator {
    require(selectors.isNotEmpty())
    return LambdaComparator(selectors, 0)
}

/**
 * Nulls sort first, so compareValues(null, 3) is -1. Identical references return 0 without calling
 * compareTo.
 */
fun <T : Comparable<*>?> compareValues(a: T?, b: T?): Int = when {
	a === b -> 0
	a == null -> -1
	b == null -> 1
	else -> {
		@Suppress("UNCHECKED_CAST")
		(a as Comparable<T?>).compareTo(b)
	}
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrder as Comparator<T>
