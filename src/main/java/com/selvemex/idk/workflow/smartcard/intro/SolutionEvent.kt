/*
 * A closed set of outcomes: SolutionChosen carries an IntroEvent.IntroConfirmed, while Back and
 * Skip carry nothing.
 */
package com.selvemex.idk.workflow.smartcard.intro

import com.selvemex.idk.internal.IntroEvent

internal sealed interface SolutionEvent {
    data class SolutionChosen(val solution: IntroEvent.IntroConfirmed) : SolutionEvent
    object Back : SolutionEvent
    object Skip : SolutionEvent
}
