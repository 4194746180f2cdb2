/*
 * A camera shutter button whose inflated layout holds an icon and a progress bar, with a busy flag
 * that switches between them. markBusy disables the button, fades the icon out and fades the
 * progress bar in, and reset undoes this. While the button is not busy, pressing volume up or
 * volume down triggers its click listener, so a hardware key can take the picture.
 */
package com.selvemex.idk.workflow.camera.ui

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.KeyEventListener
import com.selvemex.idk.internal.LoadingIndicatorBinding
import com.selvemex.idk.internal.OptionalCallbackAction
import com.selvemex.idk.internal.OptionalCallbackLambda
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.fadeOut
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView

class CameraButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    /**
     * Set only by markBusy and reset. While it is true, onKeyDown leaves volume keys to the
     * default handling instead of clicking.
     */
    internal var busy: Boolean = false

    var viewBinding: LoadingIndicatorBinding
        get() = viewBindingHolder.viewBinding
        set(value) {
            viewBindingHolder.viewBinding = value
        }
    /**
     * Declared above the init block so the holder already exists when init stores the binding,
     * because Kotlin runs property initializers and init blocks in source order.
     */
    private val viewBindingHolder = ViewBindingHolder<LoadingIndicatorBinding>()


    /**
     * Stores the binding the factory builds in the holder and returns it. init does not use the
     * return value.
     */
    private fun initViewBinding(viewBindingFactory: () -> LoadingIndicatorBinding): LoadingIndicatorBinding {
        viewBindingHolder.viewBinding = viewBindingFactory.invoke()
        return viewBindingHolder.viewBinding
    }


    init {
        initViewBinding {
            // The layout is inflated with attachToRoot false and then added by hand, so view is
            // the layout's own root, which is cast to FrameLayout below.
            val view = LayoutInflater.from(context).inflate(R.layout.idk_camera_button, this, false)
            addView(view)
            // id follows the child being looked up, so the error below names the first missing
            // one: camera_icon if the icon is absent, otherwise progress_bar.
            var id = R.id.camera_icon
            val cameraIcon = ViewBindings.findChildViewById<DDYFontIconTextView>(view, id)
            if (cameraIcon != null) {
                id = R.id.progress_bar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, id)
                if (progressBar != null) {
                    return@initViewBinding LoadingIndicatorBinding(view as FrameLayout, cameraIcon, progressBar)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        context.findActivity()?.removeListener(this)
    }

    override fun onDetachedFromWindow() {
        context.findActivity()?.addListener(this)
        super.onDetachedFromWindow()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // callOnClick returns false when no click listener is set, and the key then falls back to
        // the default handling.
        return if (!busy && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (callOnClick()) true else super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /** Resets this button's appearance (see [reset]). */
    internal fun reset() = reset(this)

    /** Fades this button out, then runs [onEndAction]. */
    internal fun fadeOut(onEndAction: () -> Unit) = (this as android.view.View).fadeOut(onEnd = onEndAction)

    companion object {
        /**
         * Reset the button appearance.
         *
         * @param button The camera button.
         */
        internal fun reset(button: CameraButton) {
            // Clearing busy lets onKeyDown turn volume keys into clicks again.
            button.busy = false
            button.isEnabled = true
            button.viewBinding.icon.fadeIn()
            button.viewBinding.progress.fadeOut(onEnd = OptionalCallbackAction(null))
        }

        /**
         * Puts the button in a busy state.
         *
         * @param button The camera button.
         */
        internal fun markBusy(button: CameraButton) {
            // Setting busy makes onKeyDown ignore volume keys, and isEnabled false stops taps
            // while the progress bar shows.
            button.busy = true
            button.isEnabled = false
            button.viewBinding.icon.fadeOut()
            button.viewBinding.progress.fadeIn(onEnd = OptionalCallbackLambda(null))
        }
    }
}

/** Walks this context and its base contexts until a [KeyEventListener] is found. */
private fun Context.findActivity(): KeyEventListener? {
    var current: Context = this
    // Stops at the first KeyEventListener, or at a context that is not a ContextWrapper and so has
    // no base context to step to.
    while (current !is KeyEventListener && current is ContextWrapper) {
        current = current.baseContext
    }
    // Gives null when the walk ended on a context that is not a KeyEventListener, so the callers'
    // ?. calls then do nothing.
    return current as? KeyEventListener
}
