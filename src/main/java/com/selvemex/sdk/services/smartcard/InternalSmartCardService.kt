/*
 * Declares the module-internal smart card operations built on the public SmartCardService:
 * enabling and disabling biometric authentication, reading a PIN behind a biometric prompt,
 * looking up and blocking cards, and building verified sign and auth payloads. Every operation
 * reports through the lambdas passed in rather than through return values. Most operations pair a
 * success callback with a failure callback that receives a SelvemexSDKError.
 */
package com.selvemex.sdk.services.smartcard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService

internal interface InternalSmartCardService: SmartCardService {
    fun startEnablingBiometricAuthentication(authenticatorId: String, userId: String, success: () -> Unit, error: (SelvemexSDKError) -> Unit)
    
    /**
     * This overload and the next differ only in whether a Fragment or a FragmentActivity is
     * supplied as the host.
     */
    fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
    
    fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragmentActivity: FragmentActivity,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
    
    fun disableBiometricAuthentication(smartCard: SmartCard, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit)
    
    /**
     * There is no failure callback, so the result arrives only as a list through success.
     */
    fun getAllSmartCardsForUser(userId: String, success: (List<SmartCard>) -> Unit)
    
    fun getPinWithBiometricAuthentication(
        smartCard: SmartCard,
        biometricPromptDescription: String,
        fragment: Fragment,
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
    
    fun getPinWithBiometricAuthentication(
        smartCard: SmartCard,
        biometricPromptDescription: String,
        fragmentActivity: FragmentActivity,
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
    
    fun deviceContainsSmartCard(authenticatorId: String, contains: (Boolean) -> Unit)
    
    fun blockSmartCard(smartCard: SmartCard, onErrorCallback: () -> Unit)
    
    fun blockSmartCardOnBlockedSCException(error: SelvemexSDKError, smartCard: SmartCard, onErrorCallback: () -> Unit)
    
    /**
     * The result type is String?, so callers must handle null, as with createVerifiedAuthPayload
     * below.
     */
    fun createVerifiedSignPayload(pin: String, payload: String, smartCardId: String, result: (String?) -> Unit)
    
    fun createVerifiedAuthPayload(pin: String, payload: String, smartCardId: String, result: (String?) -> Unit)
}
