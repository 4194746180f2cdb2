/*
 * Function that answers false for every argument it receives.
 */
package serial.util

internal object NullabilityLambda : Function1<Any, Boolean> {
    override operator fun invoke(extractNullability: Any): Boolean {
        return false
    }
}
