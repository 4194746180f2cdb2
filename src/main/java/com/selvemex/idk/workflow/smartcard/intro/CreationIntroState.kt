/*
 * Only Success carries data: the token string fetched by the intro view model.
 */
package com.selvemex.idk.workflow.smartcard.intro

internal sealed class CreationIntroState {
    object Idle : CreationIntroState()

    object Loading : CreationIntroState()

    object Failure : CreationIntroState()

    data class Success(val firebaseToken: String) : CreationIntroState()
}
