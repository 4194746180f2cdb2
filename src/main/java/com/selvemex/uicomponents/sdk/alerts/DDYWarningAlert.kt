/*
 * Warning variant of InfoRowView, themed with ddyWarningAlert through a wrapped context before the
 * superclass reads its attributes.
 */
package com.selvemex.uicomponents.sdk.alerts

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.view.ContextThemeWrapper

import app.infoview.InfoRowView

import com.selvemex.R

class DDYWarningAlert constructor(context: Context, attrs: AttributeSet?) :
    InfoRowView(
            ContextThemeWrapper(context, R.style.ddyWarningAlert),
            attrs,
            0
    ) {
    init {
        // Runs after the superclass constructor, so this border replaces any background set during
        // construction.
        setBackgroundResource(R.drawable.ddy_warning_alert_border)
    }
}
