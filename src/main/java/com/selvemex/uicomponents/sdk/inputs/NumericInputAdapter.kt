/*
 * Shows one single-character input cell per PIN digit in a RecyclerView and tracks each cell's
 * TextView by its adapter position in inputFields. The map is filled when a cell is first bound,
 * and the helpers for reading, pasting, focusing and masking walk it in position order. Each bind
 * gives the cell a fresh focus listener and a fresh text watcher, and the companion's updateCursor
 * draws the underline under the focused cell. setMasked changes cells already bound, and the
 * masked flag is also applied to cells bound later.
 */
package com.selvemex.uicomponents.sdk.inputs

import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ui.binding.ConstraintTextBinding
import com.selvemex.R
import ixrara.CellTextWatcher
import ixrara.HolderFocusListener
import ixrara.MaskedTransformation
import kotlin.math.roundToInt

class NumericInputAdapter(
    internal val length: DDYNumericInputLayout.InputLength,
    private val autoFocus: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var masked = false
        private set
    internal var ready = true
    internal var textChangeListeners: MutableList<(CharSequence) -> Unit> = ArrayList()
    internal val inputFields = LinkedHashMap<Int, TextView>()


    /**
     * Sorting by key gives position order, which can differ from the map's insertion order when
     * cells are bound out of order. If no cell is empty, nothing gets focus.
     */
    fun focusFirstEmptyField() {
        inputFields.toSortedMap().values.firstOrNull {
            it.length() == 0
        }?.requestFocus()
    }

    /**
     * Joins the cells' text in position order, so cells "1", "", "3" give "13". Only cells bound
     * so far count.
     */
    fun getPin() =
        inputFields.toSortedMap().map { (_, textView) -> textView.text.toString() }.joinToString(separator = "")


    /**
     * Fills the bound cells in position order with one character each. For 4 digits, "1234" puts
     * "1" in cell 0 up to "4" in cell 3, then focuses the last cell.
     */
    fun pasteClipboard(pinNumber: CharSequence?) {
        if (pinNumber == null) return
        if (pinNumber.length != length.digits) return // Only accept same-length pins.

        inputFields.toSortedMap().values.apply {
            forEachIndexed { index, textView ->
                textView.text = "${pinNumber[index]}"
            }

            last().requestFocus()
        }
    }


    /**
     * Each cell gets its own MaskedTransformation instance.
     */
    fun setMasked(value: Boolean) {
        masked = value
        inputFields.values.forEach {
            it.transformationMethod =
                if (masked) MaskedTransformation() else null
        }
    }

    override fun getItemCount() = length.digits


    /**
     * Only the first bind of a position stores its field and sets its masking; later binds keep
     * that entry. With 6 digits, atLast is true only at position 5.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as NumericInputViewHolder
        val atLast = position == length.digits - 1
        val ownership = inputFields.containsKey(position)

        with(vh.editText) {
            if (ownership.not()) {
                if (position == 0 && autoFocus) {
                    requestFocus()
                    updateCursor(vh, hasFocus = true)
                }

                this.transformationMethod =
                    if (masked) MaskedTransformation() else null
                inputFields[position] = this
            }

            onFocusChangeListener = HolderFocusListener(vh)
            // A holder bound again swaps its watcher rather than adding a second one.
            vh.textWatcher?.let { removeTextChangedListener(it) }
            vh.textWatcher = CellTextWatcher(atLast, this@NumericInputAdapter, vh).also { addTextChangedListener(it) }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = LayoutInflater.from(parent.context).inflate(R.layout.ddy_cell_numeric_input,
            parent, false)

        val binding = ConstraintTextBinding.bind(holder)

        return NumericInputViewHolder(binding)
    }


    class NumericInputViewHolder(binding: ConstraintTextBinding) :
        RecyclerView.ViewHolder(binding.container) {
        val editText = binding.label
        val cursorView = binding.divider
        val rootContainer = binding.content
        /**
         * Kept so the watcher can be removed when the holder is bound again.
         */
        internal var textWatcher: TextWatcher? = null
    }

    companion object {

        /**
         * Starting the 200 ms AutoTransition before the changes animates the height change. The
         * focused line is 4 dp, or 2 dp without focus: at density 2.625 that is 11 px versus 5 px.
         */
        internal fun updateCursor(vh: NumericInputViewHolder, hasFocus: Boolean) {
            with(vh.rootContainer) {
                TransitionManager.beginDelayedTransition(vh.rootContainer, AutoTransition().apply {
                    duration = 200
                })


                if (hasFocus) {
                    with(vh.cursorView) {
                        background =
                            ContextCompat.getDrawable(context,
                                R.drawable.ddy_pin_cursor_background_active)
                        layoutParams.height =
                            (4 * context.resources.displayMetrics.density).roundToInt()
                        // The layout params are changed in place, so a new layout has to be
                        // requested.
                        requestLayout()
                    }
                } else {
                    with(vh.cursorView) {
                        background =
                            ContextCompat.getDrawable(context,
                                R.drawable.ddy_pin_cursor_background_inactive)
                        layoutParams.height =
                            (2 * context.resources.displayMetrics.density).roundToInt()
                        requestLayout()
                    }
                }

            }
        }
    }

}
