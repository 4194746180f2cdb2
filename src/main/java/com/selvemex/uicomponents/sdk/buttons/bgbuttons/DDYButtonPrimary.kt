/*
 * Primary variant of BgButtonView, themed with ddyButtonPrimary through a wrapped context.
 */
package com.selvemex.uicomponents.sdk.buttons.bgbuttons

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.view.ContextThemeWrapper

import com.selvemex.R

import ui.bgbutton.BgButtonView

class DDYButtonPrimary @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BgButtonView(
    ContextThemeWrapper(context, R.style.ddyButtonPrimary),
    attrs,
    defStyleAttr
)
