/*
 * Small text link button: a LinkButtonView themed with ddyTextLinkButtonS.
 */
package com.selvemex.uicomponents.sdk.buttons.textlinkbuttons

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.view.ContextThemeWrapper

import com.selvemex.R

import app.ui.linkbutton.LinkButtonView

/**
 * attrs has no default, so the generated overloads take two or three arguments, which fits layout
 * inflation.
 */
class DDYTextLinkButtonS @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0) :
    LinkButtonView(
            ContextThemeWrapper(context, R.style.ddyTextLinkButtonS), attrs, defStyleAttr)
{
}
