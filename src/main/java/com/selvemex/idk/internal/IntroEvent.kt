/*
 * Parcelable intro-flow events: a smart card created with its PIN or dismissed, and the intro
 * confirmed with a token or declined.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard
import kotlinx.parcelize.Parcelize

internal sealed interface IntroEvent : ParcelableRecord {
    @Parcelize
    data class SmartCardCreated(val pin: String, val smartCard: SmartCard) : IntroEvent
    @Parcelize
    object SmartCardDismissed : IntroEvent
    @Parcelize
    data class IntroConfirmed(val firebaseToken: String) : IntroEvent
    @Parcelize
    object IntroDeclined : IntroEvent
}
