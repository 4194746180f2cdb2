/*
 * Maps the storage save result to callbacks. True passes the saved smart card to onSaved; false
 * reports a database save failure to onFailure through ErrorReporter.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

import com.selvemex.sdk.utils.ErrorReporter

internal class InternalSmartCardServiceImplSaveSmartCardCallback(
  private val smartCard: SmartCard,
  private val onSaved: (SmartCard) -> Unit,
  private val onFailure: (SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {
  override fun invoke(ok: Boolean) {
    if (ok) {
      onSaved(smartCard)
    } else {
      ErrorReporter.reportFailure("Could not save SmartCard in database", onFailure)
    }
  }
}
