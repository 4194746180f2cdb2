/*
 * Runs with the id returned when an authenticator is created. It copies the parent's smart card,
 * replacing only authenticatorId with that id, and stores the update in smartCardStorage. The
 * result of the update goes to InternalSmartCardServiceImplUpdateSmartCardCallback.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplCreateAuthenticatorCallback(
  private val parent: InternalSmartCardServiceImplGetDeviceCallback
) : (String) -> Unit {
  override fun invoke(userId: String) {
    val smartCard = SmartCard(
      id = parent.smartCard.id,
      description = parent.smartCard.description,
      type = parent.smartCard.type,
      state = parent.smartCard.state,
      pseudonym = parent.smartCard.pseudonym,
      authenticatorId = userId,
      internalUserId = parent.smartCard.internalUserId
    )

    // The copy built here, not parent.smartCard, is the card later passed to onSuccess.
    parent.impl.smartCardStorage.updateSmartCard(smartCard, completion = InternalSmartCardServiceImplUpdateSmartCardCallback(parent, smartCard))
  }
}
