package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKError

/**
 * Calls the underlying [handler] with an error and the [target] object.
 */
internal class ErrorInvokeAction<X : IntentSource>(
  private val target: X,
  private val handler: (target: X, error: SelvemexIDKError) -> Unit
) : (SelvemexIDKError) -> Unit {

  /**
   * Binding the target here lets callers hand over a plain one-argument error callback.
   */
  override fun invoke(error: SelvemexIDKError) = handler(target, error)
}
