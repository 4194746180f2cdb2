/*
 * Compares values either through a chain of selectors in mode 0, or through one two-argument
 * function whose Number result is truncated to Int.
 */
package app.comparison

class LambdaComparator(val arg: Any?, val mode: Int) : Comparator<Any?> {
	override fun compare(a: Any?, b: Any?): Int {
		when (mode) {
			// The first selector whose results differ decides; if all tie, the result is 0.
			0 -> @Suppress("UNCHECKED_CAST") for (fn in arg as Array<(Any?) -> Comparable<*>?>) {
				val result = compareValues(fn(a), fn(b))
				if (result != 0) {
					return result
				}
			}
			else -> @Suppress("UNCHECKED_CAST") return (arg as Function2<Any?, Any?, Number?>).invoke(a, b)!!.toInt()
		}
		return 0
	}
}
