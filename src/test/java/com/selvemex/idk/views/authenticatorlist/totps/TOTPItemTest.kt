package com.selvemex.idk.views.authenticatorlist.totps

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.R
import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPDetails
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A row of the TOTP list shows the issuer, the account and the code split in two halves by a dot;
 * a tap copies the code as it was given, without the formatting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TOTPItemTest {

    @Test
    fun rowShowsTheSplitCodeAndATapCopiesIt() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.IdkWorkflowTheme)
        val activity = controller.setup().get()

        val item = TOTPItem(activity)
        activity.setContentView(item)
        var copied: String? = null
        item.copyTOTPCallback = { copied = it }

        item.setTOTP(TOTP("123456", TOTPDetails("totp-1", "", "Example Bank", "anna@example.org")), animateToken = false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals("Example Bank", item.viewBinding.issuer.text.toString())
        assertEquals("1 2 3 \u2022 4 5 6 ", item.viewBinding.totpToken.text.toString())

        item.performClick()
        assertEquals("123456", copied)
    }
}
