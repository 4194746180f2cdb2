/*
 * Link button that gets the ddyTextLinkButtonXS style by wrapping its context in that theme before
 * LinkButtonView inflates it, with defStyleAttr 0.
 */
package com.selvemex.uicomponents.sdk.buttons.textlinkbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper

import com.selvemex.R

import app.ui.linkbutton.LinkButtonView

class DDYTextLinkButtonXS(context: Context, attrs: AttributeSet?) :
    LinkButtonView(ContextThemeWrapper(context, R.style.ddyTextLinkButtonXS), attrs, 0)
