/*
 * Builds a labelled switch row from the ddy_toggle layout, themed with the ddyToggle style. At
 * construction it reads the label and the enabled, checked, error and loading state from styled
 * attributes. Enabled and checked state live on the inner switch, so the getters and setters go to
 * it rather than to this layout. The error flag swaps the row background, and loading hides the
 * switch while a loader runs in its place, each change with an animated transition.
 */
package com.selvemex.uicomponents.sdk.toggles

import android.content.Context
import android.text.method.LinkMovementMethod
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.content.ContextCompat
import ui.binding.SwitchRowBinding
import com.selvemex.R
import com.selvemex.uicomponents.sdk.inputs.BaseInputLayout
import app.codec.InfoRowAttrs

class DDYToggle @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0
) : BaseInputLayout(
    ContextThemeWrapper(context, R.style.ddyToggle),
    attributeSet,
    defStyleAttr
) {

    /**
     * Every assignment, even with an unchanged value, starts a transition and sets the background:
     * the error colour when true, the list item colour when false.
     */
    var hasError: Boolean = false
        set(errored) {
            TransitionManager.beginDelayedTransition(this)

            val backgroundColor = if (errored) R.color.ddyErrorAlertBackgroundColor else R.color.ddyListItemColor
            setBackgroundColor(ContextCompat.getColor(context, backgroundColor))

            field = errored
        }

    private val binding: SwitchRowBinding

    init {
        inflate(context, R.layout.ddy_toggle, this)
        binding = SwitchRowBinding.bind(this)

        // Makes links in the label text clickable.
        binding.title.movementMethod = LinkMovementMethod.getInstance()

        with(
            context.theme.obtainStyledAttributes(
                attributeSet,
                InfoRowAttrs.toggleAttrs,
                defStyleAttr,
                0
            )
        ) {
            // Indices into InfoRowAttrs.toggleAttrs: 4 is the label, 0 enabled (default true), 1
            // checked, 2 error and 3 loading.
            setLabel(this.getText(4))

            setEnabled(this.getBoolean(0, true))

            setChecked(this.getBoolean(1, false))
            // Goes through the setter, so the initial background is chosen here.
            hasError = this.getBoolean(2, false)
            val isLoading = this.getBoolean(3, false)
            // Only a true value changes anything; false keeps the layout's default visibility.
            if (isLoading) {
                TransitionManager.beginDelayedTransition(this@DDYToggle)
                binding.toggle.visibility = INVISIBLE
                binding.loader.startLoading()
            }
            recycle()
        }
    }

    /**
     * Does not call super, so the layout's own enabled flag is left as it was; isEnabled reports
     * the switch's state to match.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.toggle.isEnabled = enabled
    }

    override fun isEnabled(): Boolean {
        return binding.toggle.isEnabled
    }

    fun setChecked(checked: Boolean) {
        binding.toggle.isChecked = checked
    }

    /**
     * Whether the switch is on.
     */
    val isChecked: Boolean
        get() = binding.toggle.isChecked

    /**
     * While loading, the loader takes the switch's place (the switch keeps its space).
     */
    fun setLoading(loading: Boolean) {
        TransitionManager.beginDelayedTransition(this)
        if (loading) {
            binding.toggle.visibility = INVISIBLE
            binding.loader.startLoading()
        } else {
            // Hides the loader and shows the switch again, reversing both steps of the loading
            // branch.
            binding.loader.clearAnimation()
            binding.loader.visibility = GONE
            binding.toggle.visibility = VISIBLE
        }
    }

    fun setLabel(label: CharSequence?) {
        binding.title.text = label
    }

    override val dividerView: View
        get() = binding.separator
}
