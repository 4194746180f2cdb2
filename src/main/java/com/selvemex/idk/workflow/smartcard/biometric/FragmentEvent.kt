/*
 * Events the screen hands to handleEvent: success, which defaults to IntroDeclined, or
 * cancellation.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import com.selvemex.idk.internal.IntroEvent

internal sealed interface FragmentEvent {
    data class Success(val solution: IntroEvent.IntroDeclined = IntroEvent.IntroDeclined) : FragmentEvent
    object Cancelled : FragmentEvent
}
