package com.selvemex.idk.internal

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import org.robolectric.RuntimeEnvironment
import com.selvemex.R
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinFragment
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.testsupport.BehindTheCheck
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
import standin.backend.StandInServer

/**
 * Creating a smart card from an invitation, behind the secret check: the step shows the PIN screen,
 * a weak PIN and a confirmation that differs are refused on their screens, a PIN entered twice goes
 * on to the creation screen with the card's payload and the PIN.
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
        // A refused PIN stays in the cells, so they are emptied before the next one is typed.
        (screen() as PinFragment).binding.codeInput.run {
            clear()
            textInput = pin
        }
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

        // The first screen asks for a new PIN; a PIN of consecutive digits is too weak and stays.
        val choose = activity.screen() as PinFragment
        assertNull(choose.requireArguments().getString("\u2b50"))
        activity.enter("12345")
        assertSame(choose, activity.screen())

        // A strong PIN leads to the confirmation screen, which refuses another PIN.
        activity.enter("27183")
        val confirm = activity.screen() as PinFragment
        assertTrue(confirm !== choose)
        assertEquals("27183", confirm.requireArguments().getString("\u2b50"))
        activity.enter("27188")
        assertSame(confirm, activity.screen())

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
