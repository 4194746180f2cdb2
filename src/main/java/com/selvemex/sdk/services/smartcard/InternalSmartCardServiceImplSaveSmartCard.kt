/*
 * Runs with a smart card and a vault. It builds a new SmartCard from payload and saves it together
 * with the vault in smartCardStorage. The save result goes to
 * InternalSmartCardServiceImplSaveSmartCardCallback, which reports to onSaved or onFailure.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.services.smartcard.local.database.Vault

internal class InternalSmartCardServiceImplSaveSmartCard(
  private val impl: InternalSmartCardServiceImpl,
  private val payload: SmartCardPayload,
  private val onSaved: (SmartCard) -> Unit,
  private val onFailure: (SelvemexSDKError) -> Unit
) : (SmartCard, Vault) -> Unit {
  override fun invoke(smartCard: SmartCard, vault: Vault) {
    // Every field comes from payload except state, which is always set to ACTIVE.
    val smartcard = SmartCard(
      id = payload.smartCardId,
      description = payload.description,
      type = payload.type,
      state = SmartCard.State.ACTIVE,
      pseudonym = payload.pseudonym,
      authenticatorId = payload.authenticatorId,
      internalUserId = payload.userId
    )

    // The card built here is the one that onSaved receives when the save succeeds.
    impl.smartCardStorage.saveSmartCard(smartcard, vault, InternalSmartCardServiceImplSaveSmartCardCallback(smartcard, onSaved, onFailure))
  }

}
