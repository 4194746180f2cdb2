package com.selvemex.idk.internal

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import org.robolectric.RuntimeEnvironment
import com.selvemex.R
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinScreen
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInServer

/**
 * Creating a smart card from an invitation, behind the secret check: the step shows the PIN screen,
 * a weak PIN and a confirmation that differs are refused by a dialog whose buttons let the user enter
 * it again or go back to a new first PIN, a PIN entered twice goes on to the creation screen with the
 * card's payload and the PIN.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartCardPinStepTest {

    /** The workflow activity's part: shows each step screen and hands the screens' events to the step. */
    class HostActivity : AppCompatActivity(), ValueCallback {
        internal var step: SuspendSource2<*, Any>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.IdkWorkflowTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }

        fun show(transition: FragmentTransition) {
            supportFragmentManager.commitNow { replace(CONTAINER, transition.fragment) }
        }

        override fun onResult(obj: Any) {
            step?.accept(obj)
        }
    }

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        server = StandInServer().start()
        val sdk = BehindTheCheck.configure(context, server)
        RepositoriesInjector.create(LastUsedSmartCardStore(context.getSharedPreferences("pin-step-test", Context.MODE_PRIVATE)), sdk)
    }

    @After
    fun tearDown() {
        RepositoriesInjector.instance = null
        BehindTheCheck.reset()
        server.shutdown()
    }

    private fun HostActivity.screen(): Fragment = checkNotNull(supportFragmentManager.findFragmentById(CONTAINER))

    private fun HostActivity.enter(pin: String) {
        (screen() as PinFragment).binding.codeInput.textInput = pin
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Presses the [B] button of the dialog the screen shows. */
    private inline fun <reified B : View> press() {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.window!!.decorView.allViews.filterIsInstance<B>().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pinIsChosenAndConfirmedBeforeTheCardIsCreated() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        StepHost.services(activity)
        val payload = SmartCardPayload("pseudonym-1", "authenticator-1", "code-1", "card-1", "Personal card", SmartCard.Type.PERSONAL_LEVEL_0)
        val step = SmartCardPayloadStep(false, payload, "firebase-token", activity::show)
        activity.step = step
        step.subscribe(ResumableSolutionCallback(object : Continuation<IntroEvent.SmartCardCreated> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<IntroEvent.SmartCardCreated>) {}
        }))
        shadowOf(Looper.getMainLooper()).idle()

        // The first screen asks for a new PIN; a PIN of consecutive digits is too weak: its dialog's
        // button empties the cells for another.
        val choose = activity.screen() as PinFragment
        assertNull(choose.requireArguments().getString("\u2b50"))
        activity.enter("12345")
        press<DDYButtonPrimary>()
        assertSame(choose, activity.screen())
        assertEquals("", choose.binding.codeInput.textInput)

        // A strong PIN leads to the confirmation screen, which refuses another PIN: going back from
        // its dialog asks for a new first PIN, entering it again stays to confirm it.
        activity.enter("27183")
        val confirm = activity.screen() as PinFragment
        assertTrue(confirm !== choose)
        assertEquals("27183", confirm.requireArguments().getString("\u2b50"))
        activity.enter("27188")
        press<DDYButtonSecondary>()
        val chooseAgain = activity.screen() as PinFragment
        assertNull(chooseAgain.requireArguments().getString("\u2b50"))
        assertSame(PinScreen, chooseAgain.requireArguments().getParcelable<PinScreen>("\u2764\ufe0f"))
        activity.enter("27183")
        val confirmAgain = activity.screen() as PinFragment
        activity.enter("27188")
        press<DDYButtonPrimary>()
        assertSame(confirmAgain, activity.screen())
        assertEquals("", confirmAgain.binding.codeInput.textInput)

        // The same PIN again opens the creation screen with the invitation and the chosen PIN.
        activity.enter("27183")
        val creation = activity.screen()
        assertTrue(creation is AnonymousSmartCardCreationFragment)
        val info = (creation as AnonymousSmartCardCreationFragment).args
        assertEquals("27183", info.pin)
        assertEquals("firebase-token", info.firebaseToken)
        assertEquals(SmartCard.Type.PERSONAL_LEVEL_0, info.type)
    }

    private companion object {
        const val CONTAINER = 0x7f0a1002
    }
}
