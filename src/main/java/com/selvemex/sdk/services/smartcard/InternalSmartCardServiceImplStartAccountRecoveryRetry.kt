/*
 * Advances recovery after a successful local save. If recovery.list has an entry at index + 1, it
 * recovers that user; otherwise it calls onSuccess once.
 */
package com.selvemex.sdk.services.smartcard

internal class InternalSmartCardServiceImplStartAccountRecoveryRetry(
  private val parent: InternalSmartCardServiceImplStartAccountRecoveryDevice
) : () -> Unit {

  override fun invoke() {
    // getOrNull returns null past the end; for example, with two ids and index 1, index 2 is null
    // and the chain ends.
    parent.recovery.list.getOrNull(parent.index + 1)?.also { nextUserId ->
      parent.recovery.recoverFrom(parent.index + 1, nextUserId, parent.legacyDevice, parent.onSuccess, parent.onFailure)
    } ?: run {
      // We are done saving accounts.
      parent.onSuccess()
    }
  }
}
