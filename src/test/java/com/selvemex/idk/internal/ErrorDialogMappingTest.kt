/*
 * Builds an SdkErrorHandler2 chain of ErrorDialogHandler then GenericErrorHandler, and sends it
 * two SDK errors in turn within one Activity. NoInternetConnection brings up a dialog with the
 * no-internet title and its default error code, whose primary button runs retry. InvalidInput
 * brings up the generic dialog, whose secondary button runs cancel. The recorded clicks, retry
 * then cancel, show that each dialog reached its own callback.
 */
package com.selvemex.idk.internal

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The kit's error dialogs as its screens chain them (showErrorDialog): the connection errors get
 * their own dialog with the error code and a retry, every other SDK error the generic one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorDialogMappingTest {

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

    /**
     * Idles the looper so the dialog just requested is built and shown, then flattens its window;
     * despite the name it returns every view, not only texts.
     */
    private fun shownTexts(): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().window!!.decorView.allViews()
    }

    @Test
    fun noConnectionOffersRetryWithItsCodeOtherErrorsTheGenericDialog() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        // Both handlers share the same callbacks, so clicks tells which button was pressed but not
        // which handler showed it; the title checks tell that.
        val chain = SdkErrorHandler2(
            ErrorDialogHandler(activity, { clicks += "retry" }, { clicks += "cancel" }),
            GenericErrorHandler(activity, { clicks += "retry" }, { clicks += "cancel" }, AlertDialogHelper),
        )

        chain.handleOrThrow(SelvemexSDKError.NoInternetConnection)
        val noConnection = shownTexts()
        val texts = noConnection.filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(activity.getString(R.string.common_error_no_internet_title) in texts)
        assertTrue(activity.getString(R.string.common_error_no_internet_default_error_code) in texts)
        noConnection.filterIsInstance<DDYButtonPrimary>().single().performClick()

        // This time the generic dialog is expected, as its title check below confirms.
        chain.handleOrThrow(SelvemexSDKError.InvalidInput)
        val generic = shownTexts()
        assertTrue(generic.filterIsInstance<TextView>().any { it.text == activity.getString(R.string.common_error_generic_error_title) })
        generic.filterIsInstance<DDYButtonSecondary>().single().performClick()

        assertEquals(listOf("retry", "cancel"), clicks)
    }
}
