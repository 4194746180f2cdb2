/*
 * States of a push-token request: Loading, Confirmed holding the token, or Failed.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken

internal sealed class FirebaseTokenState {

    object Loading : FirebaseTokenState()

    data class Confirmed(val firebaseToken: String) : FirebaseTokenState()

    object Failed : FirebaseTokenState()
}
