/*
 * A DDYListGroup2 with its footer and divider hidden, whose BaseInputLayout rows get a transparent
 * selectable background and the transparent style.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selvemex.R
import com.selvemex.uicomponents.sdk.inputs.BaseInputLayout

class DDYTransparentListGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : DDYListGroup2(context, attrs, defStyleAttrs) {

    init {
        // Runs after the base init, so it overrides whatever visibility the inflated layout gave
        // these views.
        binding.footer.visibility = View.GONE
        binding.divider.visibility = View.GONE
    }

    override fun styleChild(child: BaseInputLayout) {
        child.setBackground(ContextCompat.getDrawable(context, R.drawable.ddy_selectable_item_transparant_background))
        child.applyTransparentStyle()
    }

    /**
     * Skips the base first/last marking, so this group never calls markFirst or markLast on its
     * rows.
     */
    override fun onChildrenChanged(children: List<BaseInputLayout>) {
        // Children of a transparent group are left as they are
    }
}
