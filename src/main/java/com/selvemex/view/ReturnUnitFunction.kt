package com.selvemex.view

/**
 * Shared callback that does nothing.
 */
object ReturnUnitFunction : () -> Unit {
    /**
     * One shared instance serves wherever a () -> Unit callback is required, with no new lambda
     * per use.
     */
    override fun invoke() = Unit
}
