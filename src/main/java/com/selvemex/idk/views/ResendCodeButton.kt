package com.selvemex.idk.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.view.ContextThemeWrapper
import com.selvemex.idk.R
import com.selvemex.idk.internal.ResendCodeTimer
import com.selvemex.uicomponents.sdk.icon.FontIcon
import app.ui.linkbutton.LinkButtonView

/** Resend code button. */
class ResendCodeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinkButtonView(
    ContextThemeWrapper(context, R.style.ddyTextLinkButtonS),
    attrs,
    defStyleAttr
) {

    /** CountDownTimer to show count down from 4:00 minutes. */
    internal var countDownTimer: ResendCodeTimer = createCountDownTimer()

    /** Default button text. */
    internal val defaultText: String?

    /** Count down text. */
    internal val countDownText: String?

    init {
        // In init, context is the constructor parameter, not the themed wrapper passed to the
        // superclass.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.idk_ResendCodeButton,
            defStyleAttr,
            0
        ).apply {
            defaultText = getString(R.styleable.idk_ResendCodeButton_idk_defaultText)
            countDownText = getString(R.styleable.idk_ResendCodeButton_idk_countDownText)

            recycle()
        }
        // getString returns null when the attribute is unset, so the label can start empty.
        text = defaultText
    }

    /** Creates a interval based count down timer. */
    fun createCountDownTimer() = ResendCodeTimer((4 * 60 * 1000).toLong(), this)

    /** Starts a 4 minute countdown that will update the button's label text */
    fun startCountdown() {
        // The button stays unclickable for the countdown. The timer runs 4 × 60 × 1000 = 240000
        // ms.
        disableTextUnderline = true
        isClickable = false
        setIcon(FontIcon("check-regular"))

        countDownTimer.start()
    }

    companion object {

        /**
         * Returns the text for the count down.
         */
        @JvmStatic
        @JvmName("getCountDownText")
        fun ResendCodeButton.getCountDownText(): String? {
            return countDownText
        }
    }
}
