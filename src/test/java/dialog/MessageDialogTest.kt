/*
 * Shows a MessageDialog with one button of each style in a Robolectric activity, then finds the
 * buttons by walking the shown dialog's window tree. It checks that each style is drawn by its own
 * button class, and that a click runs that button's action. It also checks that a click closes the
 * dialog unless the button was made with dismissOnClick = false. The looper must be idled after
 * show, before the search, so that the dialog's views exist.
 */
package dialog

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageDialogTest {

    /**
     * Returns this view followed, depth first, by every descendant. A view that is not a ViewGroup
     * adds only itself, so from the decor view the list holds every view the dialog drew.
     */
    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

    @Test
    fun buttonsFollowTheirStyleAndDismissUnlessKept() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        val dialog = MessageDialog(
            activity,
            "Try again?",
            FontIcon("exclamation-circle"),
            "The PIN was wrong.",
            listOf(
                MessageDialog.DialogButton("Retry", MessageDialog.ButtonStyle.PRIMARY) { clicks += "retry" },
                MessageDialog.DialogButton("Keep", MessageDialog.ButtonStyle.SECONDARY, dismissOnClick = false) { clicks += "keep" },
                MessageDialog.DialogButton("Delete", MessageDialog.ButtonStyle.DESTRUCTIVE),
            ),
        )
        dialog.show()
        // Runs the main looper's pending work so the dialog is attached and laid out before its
        // views are searched.
        shadowOf(Looper.getMainLooper()).idle()

        val views = ShadowDialog.getLatestDialog().window!!.decorView.allViews()
        // single fails on zero or on more than one match, so this also checks that no other style
        // is drawn as a DDYButtonPrimary.
        val primary = views.filterIsInstance<DDYButtonPrimary>().single()
        val secondary = views.filterIsInstance<DDYButtonSecondary>().single()
        assertEquals(1, views.filterIsInstance<DDYButtonDestructive>().size)
        assertEquals("Retry", primary.text.toString())

        // This button keeps the dialog open, so its action runs and the dialog is still there for
        // the primary click that follows.
        secondary.performClick()
        assertTrue(dialog.isShowing)
        primary.performClick()
        assertFalse(dialog.isShowing)
        // The recorded order shows both actions ran, keep before retry; Delete has no action and
        // is never clicked.
        assertEquals(listOf("keep", "retry"), clicks)
    }
}
