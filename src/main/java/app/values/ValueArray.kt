/*
 * Wraps any number of possibly-null values as one read-only array.
 */
package app.values

class ValueArray(vararg values: Any?) {
    val items: Array<out Any?> = values
}
