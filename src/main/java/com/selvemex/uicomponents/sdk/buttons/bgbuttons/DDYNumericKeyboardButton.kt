/*
 * BgButtonView variant for numeric keypad keys, themed with ddyButtonNumericKeyboard.
 */
package com.selvemex.uicomponents.sdk.buttons.bgbuttons

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.view.ContextThemeWrapper

import com.selvemex.R

import ui.bgbutton.BgButtonView

/**
 * Only defStyleAttr has a default, so the generated overloads take two or three arguments.
 */
class DDYNumericKeyboardButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : BgButtonView(ContextThemeWrapper(context, R.style.ddyButtonNumericKeyboard), attrs, defStyleAttr) {

    init {
        // Tabular, lining figures give every digit the same width and height, so the digits line
        // up.
        buttonTextView.fontFeatureSettings = "tnum, lnum"
    }
}
