/*
 * Shows one TOTP entry as a list row: issuer, account name, and the code split into two halves
 * around a bullet, with a space between characters. setTOTP must run before a copy or state
 * change, because the delayed restore step reads the stored TOTP. A tap or copyTotp hands the
 * current token to copyTOTPCallback, then enters a temporary copied state;
 * startAddedStateWithTimer enters an added state. Both go through changeItemState, which swaps the
 * account name text, may fade the background, and restores the name and icons after
 * ITEM_CHANGE_DELAY, while isOnSelectedState blocks overlapping states.
 */
package com.selvemex.idk.views.authenticatorlist.totps

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.BindingHolder
import com.selvemex.idk.internal.TotpItemBinding
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.fadeOut
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.show
import com.selvemex.sdk.TOTP
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.text.DDYTextView

class TOTPItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val bindingHolder = BindingHolder<TotpItemBinding>()
    /**
     * Set only by setTOTP; reading it before then throws UninitializedPropertyAccessException, and
     * shouldUpdate reports whether it has been set.
     */
    private lateinit var totp: TOTP

    /**
     * Both backgrounds share the same ripple color; they differ only in the base color under the
     * ripple, plain list color here and the active color below.
     */
    private val inactiveBackground = RippleDrawable(
        context.getColorStateList(R.color.ddyListItemActiveColor),
        ColorDrawable(ContextCompat.getColor(context, R.color.ddyListItemColor)),
        null
    )
    private val activeBackground = RippleDrawable(
        context.getColorStateList(R.color.ddyListItemActiveColor),
        ColorDrawable(ContextCompat.getColor(context, R.color.ddyListItemActiveColor)), null
    )
    /**
     * The two transitions hold the same drawables in opposite order, so calling startTransition on
     * each moves in one direction only: inactive to active, or active back to inactive.
     */
    private val fadeInBackgroundTransition =
        TransitionDrawable(arrayOf(inactiveBackground, activeBackground))
    private val fadeOutBackgroundTransition =
        TransitionDrawable(arrayOf(activeBackground, inactiveBackground))

    /**
     * True from the start of changeItemState until its delayed block ends, about 2000 ms later.
     */
    private var isOnSelectedState = false
    /**
     * Holds the raw code last passed to setToken, not the spaced display text; it stays empty
     * until setTOTP runs.
     */
    private var token = ""

    /**
     * Inflates the layout into this view, then looks up each required child and throws with the
     * resource name if one is absent, so a layout missing any of these ids fails at construction.
     */
    init {

        initViewBinding {
            LayoutInflater.from(context).inflate(
                R.layout.idk_view_otpt_item,
                this
            )
            val accountNameView: DDYTextView? = ViewBindings.findChildViewById(this, R.id.accountName)
            if (accountNameView == null) {
                val missingId = resources.getResourceName(R.id.accountName)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
            val bottomDividerView: View? = ViewBindings.findChildViewById(this, R.id.bottom_divider)
            if (bottomDividerView == null) {
                val missingId = resources.getResourceName(R.id.bottom_divider)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
            val checkmarkIconView: DDYFontIconTextView? = ViewBindings.findChildViewById(this, R.id.checkmark_icon)
            if (checkmarkIconView == null) {
                val missingId = resources.getResourceName(R.id.checkmark_icon)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
            val copyIconView: DDYFontIconTextView? = ViewBindings.findChildViewById(this, R.id.copy_icon)
            if (copyIconView == null) {
                val missingId = resources.getResourceName(R.id.copy_icon)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
            val issuerView: DDYTextView? = ViewBindings.findChildViewById(this, R.id.issuer)
            if (issuerView == null) {
                val missingId = resources.getResourceName(R.id.issuer)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
            val totpTokenView: DDYTextView? = ViewBindings.findChildViewById(this, R.id.totp_token)
            if (totpTokenView == null) {
                val missingId = resources.getResourceName(R.id.totp_token)
                throw NullPointerException("Missing required view with ID: $missingId")
            }
            return@initViewBinding TotpItemBinding(
                this,
                accountNameView,
                bottomDividerView,
                checkmarkIconView,
                copyIconView,
                issuerView,
                totpTokenView
            )
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.ddyListItemColor))
        // Fills the parent's width and wraps the content's height.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // A tap copies without the background fade; callers of copyTotp get the fade by default.
        setOnClickListener {
            copyTotp(false)
        }
        // Replaces the plain color set above with the ripple version of the same color, so taps
        // show feedback.
        background = inactiveBackground
    }

    var copyTOTPCallback: ((token: String) -> Unit)? = null

    var viewBinding: TotpItemBinding
        get() = bindingHolder.binding
        set(viewBinding) {
            bindingHolder.binding = viewBinding
        }

    fun initViewBinding(viewBindingFactory: () -> TotpItemBinding): TotpItemBinding {
        bindingHolder.binding = viewBindingFactory()
        return bindingHolder.binding
    }

    /**
     * Swaps in the temporary text right away and posts the undo on the main looper, so the row
     * reverts on its own after the delay.
     */
    private fun changeItemState(
        newDescription: String,
        fadeBackground: Boolean
    ) {
        // Ignores new requests while a state is active, so repeated taps within 2000 ms do not
        // queue extra restore timers.
        if (isOnSelectedState) return

        isOnSelectedState = true

        if (fadeBackground) {
            startBackgroundFadeInAnimation()
        }
        setAccountName(newDescription)

        Handler(Looper.getMainLooper()).postDelayed({
            if (fadeBackground) {
                startBackgroundFadeOutAnimation()
            }

            // Restores the name from the stored TOTP, which is why setTOTP must run first.
            setAccountName(totp.totpDetails.accountName)

            viewBinding.apply {
                // Hides the checkmark only after its fade ends, and resets the copy icon to its
                // normal glyph.
                checkmarkIcon.fadeOut {
                    viewBinding.checkmarkIcon.hide()
                }
                copyIcon.fadeOut {
                    copyIcon.icon = FontIcon("copy")
                    copyIcon.fadeIn()
                }
            }

            // Cleared last, so a new state can start only after the restore has been queued.
            isOnSelectedState = false
        }, ITEM_CHANGE_DELAY)
    }

    /**
     * For "123456" the halves are "123" and "456", giving "123•456"; inserting a space around
     * every character gives " 1 2 3 • 4 5 6 ", and dropping the first space leaves "1 2 3 • 4 5 6
     * ". An odd length puts the extra digit on the right: "12345" becomes "12•345".
     */
    private fun formatTOTP(totp: String): SpannableString {
        val leftPartSize = totp.length / 2
        val left = totp.substring(0, leftPartSize)
        val right = totp.substring(leftPartSize)
        val formatted = left + TOTP_DOT_SEPARATOR + right

        // Put a space around every character, then drop the leading one
        var final = formatted.replace("", " ")
        val start = final.indexOfFirst { it == ' ' }
        if (start >= 0) {
            val end = start + 1
            if (end < start) {
                throw IndexOutOfBoundsException("End index ($end) is less than start index ($start).")
            } else {
                final = StringBuilder().apply {
                    append(
                        final,
                        0,
                        start
                    ).append("").append(final, end, final.length)
                }.toString()
            }
        }

        // In the example above the bullet sits at index 6; only that single character gets the
        // support color.
        val separatorStart = final.indexOfFirst { it.toString() == TOTP_DOT_SEPARATOR }

        return SpannableString(final).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.ddyListItemSupportColor
                    )
                ),
                separatorStart,
                separatorStart + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * The new text is set inside the fade-out callback, so it changes only once the old text has
     * faded.
     */
    private fun setAccountName(newValue: String) {
        viewBinding.accountName.apply {
            fadeOut {
                text = newValue
                fadeIn()
            }
        }
    }

    private fun setToken(c: String, animate: Boolean) {
        // Stored before the fade, so a copy during the animation already passes the new code.
        token = c

        viewBinding.totpToken.apply {
            // Passes 200 to fadeOut when animating and 0 otherwise.
            fadeOut(if (animate) 200L else 0L) {
                viewBinding.totpToken.text = formatTOTP(c)
                viewBinding.totpToken.fadeIn()
            }
        }
    }

    private fun startBackgroundFadeInAnimation() {
        // The transition must be the current background before startTransition, or the 200 ms fade
        // is not shown.
        background = fadeInBackgroundTransition
        fadeInBackgroundTransition.startTransition(200)
    }

    private fun startBackgroundFadeOutAnimation() {
        background = fadeOutBackgroundTransition
        fadeOutBackgroundTransition.startTransition(200)
    }

    private fun startCopiedStateWithTimer(
        fadeBackground: Boolean
    ) {
        // The copy icon switches to a clipboard check here, and the restore in changeItemState
        // swaps it back.
        changeItemState(context.getString(R.string.totp_item_copied), fadeBackground)
        viewBinding.apply {
            copyIcon.fadeOut {
                copyIcon.icon = FontIcon("clipboard-check")
                copyIcon.fadeIn()
            }
        }
    }

    fun copyTotp(fadeBackground: Boolean = true) {
        // The callback gets the raw token before the row enters its copied state.
        copyTOTPCallback?.invoke(token)
        startCopiedStateWithTimer(fadeBackground)
    }

    fun hideBottomDivider() {
        // INVISIBLE keeps the divider's space in the layout, unlike hiding it with GONE.
        viewBinding.bottomDivider.visibility = View.INVISIBLE
    }

    fun setTOTP(totpObject: TOTP, animateToken: Boolean = true) {
        totp = totpObject

        viewBinding.apply {
            issuer.text = totpObject.totpDetails.issuer
            accountName.text =
                totpObject.totpDetails.accountName
        }
        // Issuer and name are set right away; only the token display goes through the fade.
        setToken(totpObject.totp, animateToken)
    }

    fun shouldUpdate(): Boolean {
        // False until setTOTP has been called at least once.
        return this::totp.isInitialized
    }

    fun showBottomDivider() {
        viewBinding.bottomDivider.show()
    }

    fun startAddedStateWithTimer() {
        changeItemState(context.getString(R.string.totp_item_added), true)
        // The checkmark appears immediately, and the delayed block in changeItemState fades it out
        // and hides it.
        viewBinding.checkmarkIcon.show()
    }

    private companion object {
        /**
         * The bullet drawn between the two halves of the code; formatTOTP also looks it up to
         * color it.
         */
        const val TOTP_DOT_SEPARATOR = "\u2022"

        /**
         * Time in milliseconds that the copied or added state lasts before the row reverts.
         */
        const val ITEM_CHANGE_DELAY = 2000L
    }
}
