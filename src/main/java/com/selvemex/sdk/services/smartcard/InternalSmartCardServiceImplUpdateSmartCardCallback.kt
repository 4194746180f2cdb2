/*
 * Maps the storage update result to the parent's callbacks. True passes the updated smart card to
 * onSuccess; false reports a database update failure to onFailure through ErrorReporter.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard

import com.selvemex.sdk.utils.ErrorReporter

internal class InternalSmartCardServiceImplUpdateSmartCardCallback(
  private val parent: InternalSmartCardServiceImplGetDeviceCallback,
  private val smartCard: SmartCard
) : (Boolean) -> Unit {
  override fun invoke(ok: Boolean) {
    if (ok) {
      parent.onSuccess(smartCard)
    } else {
      ErrorReporter.reportFailure("Could not update smartcard in database", parent.onFailure)
    }
  }
}
