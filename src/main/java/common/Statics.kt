package common

/**
 * Attribute arrays read by index by the app's views.
 */
object Statics {
    /** Index 0: the minimum height of a link button. */
    val ATTRS: IntArray = intArrayOf(android.R.attr.minHeight)
}
