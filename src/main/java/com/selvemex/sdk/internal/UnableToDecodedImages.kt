/*
 * Declares callback-style smart card operations that report through an onSuccess lambda or an
 * onError that receives a SelvemexSDKError. The exception is loadIds, which suspends and returns
 * the list. Several overloads share a name and differ only in the onSuccess function type, which
 * tells what a call yields: nothing, a String, or a SmartCard with its verification result.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.internal.SelvemexSDKError.LivenessDetectionError.BioidVerificationResult
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource

internal interface UnableToDecodedImages {
  fun deactivateAccount(
    id: String,
    token: String,
    onSuccess: () -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  /**
   * On the JVM its onSuccess type erases to a different Function interface than the overload
   * above, which is what keeps the two signatures apart.
   */
  fun deactivateAccount(
    id: String,
    token: String,
    onSuccess: (String) -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  suspend fun loadIds(id: String): List<SmartCardAuthenticatorRemoteResource>


  fun deactivateAccount(
    id: String,
    token: String,
    onSuccess: (SmartCard, BioidVerificationResult) -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  fun deactivateAccount(
    id: String,
    accessToken: String,
    label: String,
    value: String,
    onSuccess: (String) -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  /**
   * The only deactivateAccount overload that takes no token.
   */
  fun deactivateAccount(
    id: String,
    onSuccess: (String) -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )


  fun fetchId(
    id: String,
    token: String,
    onSuccess: () -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  fun submit(
    id: String,
    token: String,
    onSuccess: () -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  fun requestConfirmation(
    id: String,
    token: String,
    onSuccess: () -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  /**
   * The only member taking a SmartCardPayload.
   */
  fun fetchId(
    id: String,
    payload: SmartCardPayload,
    onSuccess: (SmartCard, BioidVerificationResult) -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  fun fetchId(
    smartCard: SmartCard,
    onSuccess: () -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  /**
   * The enabled flag comes first, ahead of the id and the card.
   */
  fun confirm(
    enabled: Boolean,
    id: String,
    smartCard: SmartCard,
    onSuccess: () -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )

  /**
   * type selects which SmartCard.Type is requested for the id.
   */
  fun requestSmartCard(
    id: String,
    type: SmartCard.Type,
    onSuccess: (SmartCard, BioidVerificationResult) -> Unit,
    onError: (SelvemexSDKError) -> Unit
  )
}
