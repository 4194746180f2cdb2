/*
 * Tests the SDK's UI components under Robolectric: the numeric PIN layout and its adapter, the
 * primary button's loading state, and the text input's error. The view tests attach the component
 * to the activity's content and idle the main looper. This lets posted layout and binding work
 * finish before any text is set or checked. The adapter test calls the create and bind methods
 * itself, with no RecyclerView.
 */
package com.selvemex.uicomponents.sdk

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import android.view.View
import com.selvemex.R
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.inputs.NumericInputAdapter
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DDYComponentsTest {

    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun pinInputTakesOnlyWholePinsAndReportsThem() {
        val pinInput = DDYNumericInputLayout(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(pinInput) })
        // Runs the posted layout so that the PIN cells exist and are bound before the listener is
        // added and text is set.
        shadowOf(Looper.getMainLooper()).idle()
        val reported = mutableListOf<String>()
        pinInput.addTextChangeListener { reported += it.toString() }

        pinInput.textInput = "123"
        // Three digits is fewer than the five cells, so the layout keeps no text and reads back as
        // empty.
        assertEquals("", pinInput.textInput)

        pinInput.textInput = "12345"
        assertEquals("12345", pinInput.textInput)
        // Only the last report is checked, so earlier reports from the rejected value or from
        // filling the cells do not matter here.
        assertEquals("12345", reported.last())
    }

    @Test
    fun pinInputBoundAgainReportsAWholePinOnce() {
        val pinInput = DDYNumericInputLayout(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(pinInput) })
        shadowOf(Looper.getMainLooper()).idle()
        val reported = mutableListOf<String>()
        pinInput.addTextChangeListener { reported += it.toString() }

        // The last cell is bound again, as after a change is notified to the list.
        pinInput.adapter.notifyItemChanged(4, "changed")
        // Runs the rebind of the last cell before the PIN is typed.
        shadowOf(Looper.getMainLooper()).idle()
        pinInput.textInput = "12345"

        // Exactly one report is required, not one for each time the last cell was bound.
        assertEquals(listOf("12345"), reported)
    }

    @Test
    fun pinCellsFirstBoundFromTheLastReadInCellOrder() {
        val adapter = NumericInputAdapter(DDYNumericInputLayout.InputLength.FIVE, false)
        val parent = FrameLayout(activity)
        // The last cell is bound first, as in a list laid out from its end.
        for (position in 4 downTo 0) adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), position)

        // Cells are keyed by position. Writing position + 1 into each cell gives "12345" only if
        // getPin reads the cells by position; reading them in bind order (4 down to 0) would give
        // "54321".
        adapter.inputFields.forEach { (position, cell) -> cell.text = "${position + 1}" }
        assertEquals("12345", adapter.getPin())
    }

    @Test
    fun pinInputMovedOnTheScreenKeepsOneKeypad() {
        val holder = FrameLayout(activity)
        activity.setContentView(holder)
        val pinInput = DDYNumericInputLayout(activity, null)
        holder.addView(pinInput)
        holder.removeView(pinInput)
        // The same layout is attached, detached and attached again before the looper runs.
        holder.addView(pinInput)
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<FrameLayout>(android.R.id.content)!!
        // The content holds the holder plus exactly one keypad view, so attaching the layout twice
        // did not add a second keypad.
        assertEquals(2, content.childCount)

        holder.removeView(pinInput)
        shadowOf(Looper.getMainLooper()).idle()
        // Detaching the layout removes its keypad again, which leaves only the holder.
        assertEquals(1, content.childCount)
    }

    @Test
    fun loadingButtonCannotBeClickedUntilItStops() {
        val button = DDYButtonPrimary(activity)
        button.text = "Continue"

        button.startLoading()
        assertTrue(button.isLoading)
        assertFalse(button.isEnabled)

        button.stopLoading()
        assertTrue(button.isEnabled)
        // Stopping the load restores the label that was set before loading began.
        assertEquals("Continue", button.text.toString())
    }

    @Test
    fun textInputErrorExplainsItselfAndClearsOnItsIcon() {
        val input = DDYTextInputLayout(activity, null)
        input.labelText = "E-mail"
        input.error = "This is not an e-mail address."
        // The error icon is looked up inside the input layout itself, not in the activity.
        val errorIcon = input.findViewById<View>(R.id.text_input_layout_error_icon)!!
        assertEquals(View.VISIBLE, errorIcon.visibility)

        input.showErrorDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // A click on the icon clears the error, and with it the icon's visibility.
        errorIcon.performClick()
        assertNull(input.error)
        assertEquals(View.GONE, errorIcon.visibility)
    }
}
