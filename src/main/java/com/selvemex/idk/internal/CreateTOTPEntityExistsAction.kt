package com.selvemex.idk.internal

import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.views.totp.CreateTOTPActivity

/**
 * Reports that the TOTP entity already exists and closes the activity.
 */
internal class CreateTOTPEntityExistsAction(
  private val activity: CreateTOTPActivity,
) : () -> Unit {
  override fun invoke() {
    // The error is broadcast before finish so listeners on this filter key learn why the activity
    // closed.
    IDKBroadcastManager.sendError(
      activity,
      "IDK_CREATE_TOTP_RESPONSE_FILTER_KEY",
      SelvemexIDKError.EntityExists,
    )
    activity.finish()
  }
}
