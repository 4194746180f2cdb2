/*
 * A PIN entry field: a title and a list of digit cells backed by a NumericInputAdapter, plus a
 * separate NumericKeyboardView keypad that is added to the window's root view while this view is
 * attached. Setting length rebuilds the adapter, carrying over its text change listeners and mask
 * setting. Taps open the keypad, and a long press offers to paste a clipboard PIN of matching
 * length. The adapter handles enabled state, reading and pasting, so it must exist before any of
 * these is used.
 */
package com.selvemex.uicomponents.sdk.inputs

import android.content.ClipboardManager
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.activity.ComponentActivity
import androidx.core.view.ancestors
import app.codec.InfoRowAttrs
import com.selvemex.R
import ixrara.DigitPasteMenuListener
import ui.binding.ListHeaderBinding

class DDYNumericInputLayout : BaseInputLayout {

    internal lateinit var adapter: NumericInputAdapter

    private val binding: ListHeaderBinding

    private val input: NumericKeyboardView

    private var autoFocus: Boolean = true

    private var obfuscated: Boolean = false

    var textInput: String
        get() = adapter.getPin()
        set(value) {
            // Only input with exactly the current digit count and only digits is passed on. With
            // SIX, "123456" is pasted, while "12345" or "12a456" is silently ignored.
            if (value.length == adapter.length.digits)
                if (value.all { it.isDigit() }) {
                    adapter.pasteClipboard(value)
                }
        }


    private val gestureDetector: GestureDetector

    /**
     * Creates a new adapter for the given length, keeping the registered text change listeners.
     */
    private fun setAdapterInternal(length: InputLength) {
        // The same listener list is handed to the new adapter, so listeners added earlier keep
        // firing. On the first build an empty mutable list is used.
        val textChangeListeners = when {
            ::adapter.isInitialized -> adapter.textChangeListeners
            else -> emptyList<@JvmSuppressWildcards (CharSequence) -> Unit>().toMutableList()
        }
        this.adapter = NumericInputAdapter(length, autoFocus).apply {
            setMasked(obfuscated)
            this.textChangeListeners = textChangeListeners
        }
        this.binding.list.adapter = adapter
    }

    fun refreshLength() {
        // Reassigning the current value reruns the setter, which builds a fresh adapter; only the
        // listeners and the mask setting carry over.
        length = length
    }

    /**
     * Enabled state lives in adapter.ready, not in the View's own flag. setEnabled below writes
     * only that flag and never calls super.
     */
    override fun isEnabled(): Boolean = adapter.ready

    fun setObfuscated(value: Boolean) {
        obfuscated = value
        adapter.setMasked(value)
    }

    enum class InputLength(
        val digits: Int,
    ) {
        FIVE(
            5
        ),
        SIX(
            6
        ),
        EIGHT(
            8
        )
    }

    var length: InputLength = InputLength.FIVE
        set(value) {
            setAdapterInternal(value)
            // Each length has its own start and end padding; the top and bottom padding are kept.
            val dimension = when (value) {
                InputLength.FIVE -> context.resources.getDimension(R.dimen.ddySpaceXXL)
                InputLength.SIX -> context.resources.getDimension(R.dimen.ddySpaceXL)
                InputLength.EIGHT -> context.resources.getDimension(R.dimen.ddySpaceL)
            }.toInt()
            binding.list.setPaddingRelative(dimension, binding.list.paddingTop, dimension, binding.list.paddingBottom)
            field = value
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        ContextThemeWrapper(
            context,
            R.style.ddyNumericInputLayout
        ),
        attrs,
        defStyleAttr
    ) {
        // In this body, context is the constructor parameter, not the themed wrapper passed to
        // super, so the keypad and the inflated layout both use it.
        input = NumericKeyboardView(context, null)

        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.ddy_numeric_input_layout, this, false)

        binding = ListHeaderBinding.bind(root)
        addView(root)

        context.theme.obtainStyledAttributes(
            attrs,
            InfoRowAttrs.DDYNumericInputLayout,
            defStyleAttr,
            0
        ).apply {
            // The digit count is matched to a length, and any unmatched value falls back to FIVE:
            // 7 gives FIVE, 8 gives EIGHT.
            val inputLength = getInt(1, 5).let { digits ->
                InputLength.values().find { it.digits == digits } ?: InputLength.FIVE
            }

            autoFocus = getBoolean(0, autoFocus)

            setLabelText(getText(2))

            length = inputLength

            setObfuscated(getBoolean(3, false))

            recycle()
        }

        gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (isEnabled) openInput()
                    return false
                }

                override fun onLongPress(e: MotionEvent) {
                    // Only an unmasked, enabled field offers paste. The clipboard's first item,
                    // trimmed, must match the digit count and contain only digits. With SIX, "
                    // 123456 " qualifies, while a null clip or "12-456" ends the chain with no
                    // menu.
                    adapter
                        .takeIf {
                            !it.masked && isEnabled
                        }
                        ?.let {
                            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
                        }
                        ?.getItemAt(0)
                        ?.text
                        ?.trim()
                        ?.takeIf {
                            it.length == adapter.length.digits && it.all(Char::isDigit)
                        }?.let {
                            // The menu is anchored to the title, and DigitPasteMenuListener
                            // receives this view and the trimmed digits.
                            PopupMenu(context, binding.title, Gravity.END).also { popup ->
                                popup.menuInflater.inflate(R.menu.ddy_paste_menu, popup.menu)
                                popup.setOnMenuItemClickListener(DigitPasteMenuListener(this@DDYNumericInputLayout, it))
                            }.show()
                        }
                }
            })
    }

    override val dividerView: View
        get() = binding.divider

    fun setLabelText(labelText: CharSequence?) {
        binding.title.text = labelText
    }

    fun addTextChangeListener(function: (CharSequence) -> Unit) {
        adapter.textChangeListeners.add(function)
    }

    fun openInput() {
        // Nothing happens while the adapter is not ready. Otherwise the system soft keyboard is
        // hidden before the in-app keypad is shown.
        if (adapter.ready) {
            (input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                input.windowToken,
                0
            )
            input.animateVisibility(true)
            input.context.let {
                if (it is ComponentActivity) {
                    // The back callback is bound to the activity's lifecycle and is registered
                    // only when the keypad's context is a ComponentActivity.
                    it.onBackPressedDispatcher.addCallback(it, input.backPressedCallback)
                }
            }

            adapter.focusFirstEmptyField()
        }
    }

    fun dismissPopup() {
        input.dismiss()
    }

    /**
     * The number of digits a complete PIN has.
     */
    val maxLength: Int
        get() = adapter.length.digits

    /**
     * Empties every digit cell, so the next digit goes into the first one.
     */
    fun clear() {
        adapter.inputFields.values.forEach { it.text = "" }
    }

    /**
     * Shows this input's own keypad, as [openInput] does.
     */
    fun showKeyboard() = openInput()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The keyboard goes into the outermost content view, or else the outermost FrameLayout
        val applicationWindowRoot = ancestors.filterIsInstance<ViewGroup>()
            .lastOrNull { vg ->
                vg.id == android.R.id.content
            } ?: ancestors.filterIsInstance<FrameLayout>()
            .lastOrNull()

        input.listener = NumericKeypadListener(this)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        }

        // A keypad whose posted removal has not run yet leaves its old root first.
        (input.parent as? ViewGroup)?.removeView(input)
        // Throws IllegalStateException when no ancestor is a content view or a FrameLayout.
        checkNotNull(applicationWindowRoot).addView(
            input,
            params
        )

        // The keypad starts hidden and appears only through openInput, which runs here when
        // autoFocus is on and the field is enabled.
        input.visibility = View.GONE

        if (autoFocus && isEnabled) {
            openInput()
        }
    }

    /**
     * If the view is attached again before the posted block runs, the isAttachedToWindow check
     * leaves the re-added keypad in place.
     */
    override fun onDetachedFromWindow() {
        // The keypad leaves the window root with this view and is added again on the next attach.
        // Posted, as the root may be detaching its children right now.
        post { if (!isAttachedToWindow) (input.parent as? ViewGroup)?.removeView(input) }
        super.onDetachedFromWindow()
    }

    /**
     * Every touch is fed to the gesture detector, but false is returned, so child views still
     * receive the events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return false
    }

    override fun onSaveInstanceState(): Parcelable? {
        input.dismiss()
        return super.onSaveInstanceState()
    }

    override fun setEnabled(enabled: Boolean) {
        adapter.ready = enabled
    }
}
