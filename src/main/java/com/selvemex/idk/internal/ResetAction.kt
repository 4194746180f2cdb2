/*
 * Resets the login state holder and result holder, then clears the shared login repository.
 */
package com.selvemex.idk.internal

internal class ResetAction(
    private val viewModel: LoginStateHolder,
    private val continuation: ResultHolder<*>
) : () -> Unit {
  override fun invoke() {
    viewModel.resetState()
    continuation.reset()
    LoginRepositoryProvider.loginRepository = null
  }
}
