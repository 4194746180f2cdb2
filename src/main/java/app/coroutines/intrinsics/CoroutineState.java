/*
 * Declares three plain enum constants with no fields or methods.
 */
package app.coroutines.intrinsics;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
