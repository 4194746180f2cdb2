/*
 * Counts down once per second and writes the remaining time into the resend button. When it
 * finishes, the button is clickable again, shows its default text and gets its icon back.
 */
package com.selvemex.idk.internal

import android.os.CountDownTimer
import com.selvemex.idk.views.ResendCodeButton
import com.selvemex.uicomponents.sdk.icon.FontIcon
import java.util.concurrent.TimeUnit

class ResendCodeTimer(
    millisInFuture: Long,
    private val button: ResendCodeButton
) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        button.disableTextUnderline = false

        button.isClickable = true
        button.text = button.defaultText
        button.setIcon(FontIcon("undo-regular"))
    }

    override fun onTick(millisInFuture: Long) {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisInFuture)
        // Minutes are whole minutes, and seconds are the remainder padded to two digits. For
        // example, 125000 ms gives 2 and 05, so the time shows as "2:05".
        val seconds = ("%02d").format(TimeUnit.MILLISECONDS.toSeconds(millisInFuture) % 60)
        // If the button has no countDownText format, the button text is set to null.
        val countDownText = button.countDownText?.let { String.format(it, "$minutes:$seconds") }

        button.text = countDownText
    }
}
