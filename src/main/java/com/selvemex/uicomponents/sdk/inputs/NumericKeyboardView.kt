/*
 * Provides an on-screen digit pad that forwards each key press to a KeyboardListener, with haptic
 * feedback. Every touch also goes to a gesture detector, so a downward fling anywhere on the pad
 * dismisses it. Dismissing tells the listener, slides the view out and detaches the back-press
 * callback. The listener is also told when the view leaves the window, so one dismiss followed by
 * detach gives two onDismiss calls.
 */
package com.selvemex.uicomponents.sdk.inputs

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.transition.TransitionManager
import com.selvemex.R
import com.selvemex.databinding.DdyNumericKeyboardBinding

class NumericKeyboardView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    interface KeyboardListener {
        fun onCharEntered(char: Char)
        fun onEnter()
        fun onDismiss()
    }

    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(
        context,
        object : GestureDetector.SimpleOnGestureListener() {

            // A downward swipe dismisses the keyboard.
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // e1 can be null when the down event was not seen. Screen y grows downward, so any
                // fling ending lower dismisses, even a mostly sideways one.
                if (e1 != null && e1.y < e2.y) {
                    dismiss()
                }
                // The fling is not consumed here.
                return super.onFling(e1, e2, velocityX, velocityY)
            }
        }
    )

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.ddy_numeric_keyboard, this, false)
        addView(root)
        with(DdyNumericKeyboardBinding.bind(root)) {
            numericKeyboard1Button.setOnClickListener { onDigitPressed('1') }
            numericKeyboard2Button.setOnClickListener { onDigitPressed('2') }
            numericKeyboard3Button.setOnClickListener { onDigitPressed('3') }
            numericKeyboard4Button.setOnClickListener { onDigitPressed('4') }
            numericKeyboard5Button.setOnClickListener { onDigitPressed('5') }
            numericKeyboard6Button.setOnClickListener { onDigitPressed('6') }
            numericKeyboard7Button.setOnClickListener { onDigitPressed('7') }
            numericKeyboard8Button.setOnClickListener { onDigitPressed('8') }
            numericKeyboard9Button.setOnClickListener { onDigitPressed('9') }
            numericKeyboard0Button.setOnClickListener { onDigitPressed('0') }
            numericKeyboardBackspaceButton.setOnClickListener { listener?.onEnter() }
        }
    }

    /**
     * The detector sees each event before the children do, while super still delivers it, so a
     * swipe that starts on a button is still detected.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { gestureDetector.onTouchEvent(it) }
        return super.dispatchTouchEvent(ev)
    }

    fun dismiss() {
        listener?.onDismiss()
        animateVisibility(false)

        // remove() detaches the callback from any dispatcher, so later back presses pass on to
        // other handlers.
        backPressedCallback.remove()
    }

    /**
     * Created enabled, so it handles back as soon as it is added to a dispatcher.
     */
    internal val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismiss()
        }
    }


    /**
     * While null, key presses only give haptic feedback.
     */
    internal var listener: KeyboardListener? = null


    internal fun onDigitPressed(char: Char) {
        performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        listener?.onCharEntered(char)
    }


    /**
     * The Slide targets only this view and is started on the parent, so the visibility change
     * below is animated. Without a parent, the change is immediate.
     */
    fun animateVisibility(visible: Boolean) {
        val transition = androidx.transition.Slide(Gravity.BOTTOM).apply {
            duration =
                resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            addTarget(this@NumericKeyboardView)
        }

        parent?.let {
            TransitionManager.beginDelayedTransition(it as ViewGroup, transition)
        }

        visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onDismiss()
    }

    companion object {
        internal const val DEFAULT_STATE = 0
    }
}
