/*
 * Checks that the no-signatures screen's done button ends the notification flow. HostActivity
 * stands in as the workflow activity: it shows fragments into one FrameLayout and, as a
 * ValueCallback, records every result a screen sends. The test builds a StepStateMachine from a
 * NoMoreSignsAvailable notification and expects its first step to be NoMoreSignsStep. It then
 * shows the fragment, clicks done, and expects exactly one Success(Completed(null)) event. That
 * event's solution is handed back to the machine for the same step, which must then move to
 * EndStep.
 */
package com.selvemex.idk.internal

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow
import com.selvemex.R
import com.selvemex.idk.R as IdkR
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.Purchase
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/**
 * A push saying that no signatures are left: the no-signatures screen's done button reports the
 * step completed to its workflow activity, and the notification state machine then ends the flow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoMoreSignsScreenTest {

    /** The workflow activity's part here: shows the screen and takes the events it sends. */
    class HostActivity : AppCompatActivity(), ValueCallback {
        /**
         * Results in arrival order; the test expects a single entry after one click.
         */
        val events = mutableListOf<Any>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, so views inflated later resolve the workflow
            // theme's attributes.
            setTheme(R.style.IdkWorkflowTheme)
            super.onCreate(savedInstanceState)
            // The container's id is CONTAINER, the id that show replaces into and the test's
            // findFragmentById reads.
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }

        fun show(transition: FragmentTransition) {
            // commitNow attaches the fragment before show returns, so its view can be looked up
            // right after idling.
            supportFragmentManager.commitNow { replace(CONTAINER, transition.fragment) }
        }

        override fun onResult(obj: Any) {
            events += obj
        }
    }

    @Test
    fun doneOnTheNoSignaturesScreenEndsTheFlow() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Services are registered against this activity before any screen is shown.
        StepHost.services(activity)
        val machine = StepStateMachine(
            NotificationAction.NoMoreSignsAvailable(
                "No signatures left",
                NotificationAction.NoMoreSignsAvailable.NoMoreSignsAvailablePayload(
                    "pseudonym-1", Date(0), "Signatures", "product-1", "purchase-1", Purchase.State.COMPLETED,
                ),
            ),
        )
        val current = machine.getCurrentStep()
        assertSame(WorkflowStep.NoMoreSignsStep, current)

        activity.show(FragmentWithStep(NoMoreSignsFragment(), WorkflowTransition.FadeTransition))
        // Runs the main-thread work the fragment queued while it started.
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.supportFragmentManager.findFragmentById(CONTAINER)
        assertTrue(screen is NoMoreSignsFragment)
        screen!!.requireView().findViewById<DDYButtonPrimary>(IdkR.id.done_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any>(WorkflowResult.Success(WorkflowState.Completed(null))), activity.events)
        // The solution is handed to the step the machine was on when the notification arrived, and
        // that moves the machine to EndStep.
        machine.handleStep(current, (activity.events.single() as WorkflowResult.Success).solution)
        assertSame(WorkflowStep.EndStep, machine.getCurrentStep())
    }

    private companion object {
        /**
         * Fixed view id shared by onCreate, show and the lookup in the test.
         */
        const val CONTAINER = 0x7f0a1001
    }
}
