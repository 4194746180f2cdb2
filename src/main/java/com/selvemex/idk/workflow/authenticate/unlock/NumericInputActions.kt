package com.selvemex.idk.workflow.authenticate.unlock

import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout

/**
 * Empties every digit of the PIN input, so a new PIN can be typed after a wrong one.
 */
internal fun DDYNumericInputLayout.reset() {
    adapter.inputFields.toSortedMap().values.forEach { it.text = "" }
}

/**
 * Opens the PIN keypad on the first empty digit.
 */
internal fun DDYNumericInputLayout.requestInputFocus() = openInput()
