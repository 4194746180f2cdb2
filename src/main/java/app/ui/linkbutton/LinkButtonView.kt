/*
 * Draws a hyperlink-style button on top of LoadingButtonLayout. setupBinding inflates the
 * icon-and-label layout and fills binding, which backs buttonTextView and fontIconTextView, so it
 * must run before either is read. On attach, the view applies an optional height and installs a
 * touch listener that dims both children on press and restores them on release. Both alpha
 * animations live in the companion object, so all instances share them, along with any listener
 * set on the fade-out.
 */
package app.ui.linkbutton

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.button.LoadingButtonLayout
import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView
import common.Statics
import ui.binding.FontIconLabelBinding

/**
 * Layout for a button which looks like a hyperlink.
 */
abstract class LinkButtonView(
    context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : LoadingButtonLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: FontIconLabelBinding

    /**
     * Only the text setter reads this flag, so changing it does not alter text that is already
     * set.
     */
    var disableTextUnderline = false

    override val buttonTextView: TextView
        get() = binding.label

    override val fontIconTextView: DDYFontIconTextView
        get() = binding.icon

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, Statics.ATTRS, defStyleAttr, 0)

        // A value of -1 means the first attribute in Statics.ATTRS is absent. A value that is
        // found is in pixels and is truncated, so 48.6 becomes a height of 48.
        val minimumHeight = typedArray.getDimension(0, -1f)
        typedArray.recycle()

        if (minimumHeight != -1f) {
            val params = layoutParams
            params.height = minimumHeight.toInt()
            layoutParams = params
            layoutParams = params
        }

        // The listener returns false for every event, so the view's own touch handling still runs
        // and clicks are delivered. A non-clickable view gets no dimming.
        setOnTouchListener { _, event ->
            if (!isClickable) {
                return@setOnTouchListener false
            }

            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // When the fade-out is already attached, it is not restarted, so a repeated
                    // DOWN does not jump the alpha back to 1.0.
                    if (buttonTextView.animation != fadeOutTextAnimation) {
                        buttonTextView.startAnimation(fadeOutTextAnimation)
                        fontIconTextView.startAnimation(fadeOutTextAnimation)
                    }
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_OUTSIDE -> {
                    handleAnimationRelease(this)
                }
            }

            false
        }
    }

    private fun handleAnimationRelease(linkButton: LinkButtonView) {
        // A release that arrives while the 100 ms fade-out is still running defers the fade-in.
        // The listener calls this method again once the fade-out has ended; the else branch then
        // starts the fade-in, and the listener removes itself.
        if (linkButton.buttonTextView.animation == fadeOutTextAnimation &&
            !linkButton.buttonTextView.animation.hasEnded()
        ) {
            fadeOutTextAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    handleAnimationRelease(linkButton)
                    fadeOutTextAnimation.setAnimationListener(null)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        } else {
            // fillAfter keeps both views at 0.2 alpha until this 150 ms fade-in returns them to
            // 1.0.
            if (linkButton.buttonTextView.animation != fadeInTextAnimation) {
                linkButton.buttonTextView.startAnimation(fadeInTextAnimation)
                linkButton.fontIconTextView.startAnimation(fadeInTextAnimation)
            }
        }
    }

    override var text: CharSequence?
        get() = super.text
        set(text) {
        // The whole text is underlined; for example, "Help" gets one UnderlineSpan over 0 to 4.
        // Null text, or text set while underlining is disabled, is passed through unchanged.
        val hyperlinkText: CharSequence? = if (disableTextUnderline || text == null) {
            text
        } else {
            val spannableString = SpannableString(text)
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
            spannableString
        }
        super.text = hyperlinkText
    }

    override fun setupBinding() {
        val inflater = LayoutInflater.from(context.applicationContext)
        inflater.inflate(R.layout.ddy_text_link_button_layout, this)

        // missingId follows the lookup in progress, so the thrown message names the first child
        // that was not found: the icon, or else the label.
        var missingId = R.id.link_button_icon
        val ddyFontIconTextView =
            ViewBindings.findChildViewById<DDYFontIconTextView>(this, R.id.link_button_icon)
        if (ddyFontIconTextView != null) {
            missingId = R.id.link_button_text
            val ddyTextView = ViewBindings.findChildViewById<DDYTextView>(this, R.id.link_button_text)
            if (ddyTextView != null) {
                binding = FontIconLabelBinding(this, ddyFontIconTextView, ddyTextView)
                return
            }
        }

        throw NullPointerException(
            "Missing required view with ID: ${
                resources.getResourceName(missingId)
            }"
        )
    }

    companion object {
        private val fadeOutTextAnimation = AlphaAnimation(1.0f, 0.2f).apply {
            duration = 100
            fillAfter = true
            interpolator = DecelerateInterpolator()
        }

        private val fadeInTextAnimation = AlphaAnimation(0.2f, 1.0f).apply {
            duration = 150
            fillAfter = true
            interpolator = DecelerateInterpolator()
        }
    }
}
