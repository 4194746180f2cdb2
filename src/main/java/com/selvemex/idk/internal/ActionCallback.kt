package com.selvemex.idk.internal

/**
 * It reloads the profile of [actionTarget].
 *
 * @property actionTarget source action [target][ProfileFragment].
 */
internal class ActionCallback(
    private val actionTarget: ProfileFragment
) : () -> Unit {

    /**
     * Each invocation reloads the target fragment's profile.
     */
    override fun invoke() = actionTarget.reloadProfile()
}
