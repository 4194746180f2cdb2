/*
 * Routes keypad events to the owner's input fields in sorted key order: a typed character fills
 * the first empty field, enter clears the last filled field (or the first), and dismiss clears
 * focus from all of them.
 */
package com.selvemex.uicomponents.sdk.inputs

class NumericKeypadListener(private val owner: DDYNumericInputLayout): NumericKeyboardView.KeyboardListener {
    override fun onCharEntered(char: Char) {
        val fields = owner.adapter.inputFields.toSortedMap().values
        fields.filter {it.text.isEmpty() }.firstOrNull()
            ?.setText(char.toString())
        (fields.firstOrNull { it.text.isEmpty() } ?: fields.last())
            .requestFocus()
    }

    override fun onEnter() {
        val fields = owner.adapter.inputFields.toSortedMap().values
        (fields.lastOrNull { it.text.isNotEmpty() } ?: fields.first()).also { field ->
                field.text = ""
                field.requestFocus()
            }


    }

    override fun onDismiss() {
        owner.adapter.inputFields.values.forEach { it.clearFocus() }
    }

}
