package com.selvemex.idk.views.totp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.TOTPDetails
import com.selvemex.sdk.TOTPPayload
import com.selvemex.sdk.TOTPService

/**
 * Adds the TOTP entry an otpauth:// link carries to the device's TOTP list.
 */
internal class CreateTOTPViewModel(
    private val totpService: TOTPService,
    val totpPayload: TOTPPayload,
) : ViewModel() {

    /**
     * The outcome of one add: the stored entry, an entry that already exists, or another SDK error.
     */
    sealed class Outcome {
        data class Created(val totpDetails: TOTPDetails) : Outcome()
        object AlreadyExists : Outcome()
        data class Failed(val error: SelvemexSDKError) : Outcome()
    }

    private val mutableOutcome = MutableLiveData<OneShotEvent<Outcome>>()
    val outcome: LiveData<OneShotEvent<Outcome>> = mutableOutcome

    fun createTotp() {
        totpService.createTOTP(
            totpPayload,
            { mutableOutcome.postValue(OneShotEvent(Outcome.Created(it))) },
            { error ->
                val outcome = if (error is SelvemexSDKError.DuplicateEntryError) Outcome.AlreadyExists else Outcome.Failed(error)
                mutableOutcome.postValue(OneShotEvent(outcome))
            }
        )
    }
}
