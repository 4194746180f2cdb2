/*
 * Configures a DDYListGroup2 with the ddyListGroup theme style and the ddySeparatorColor divider.
 * It styles a child input layout with a selectable background and the same divider colour.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.selvemex.R
import com.selvemex.uicomponents.sdk.inputs.BaseInputLayout

class DDYListGroup: DDYListGroup2 {
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(ContextThemeWrapper(context, R.style.ddyListGroup), attrs, defStyleAttr) {
        // Here context is the constructor parameter, not the themed wrapper passed to super.
        setDividerColor(ContextCompat.getColor(context, R.color.ddySeparatorColor))
    }

    override fun styleChild(child: BaseInputLayout) {
        child.background = ContextCompat.getDrawable(context, R.drawable.ddy_selectable_item_background)
        child.dividerColor = ContextCompat.getColor(context, R.color.ddySeparatorColor)
    }
}
