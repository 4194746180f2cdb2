/*
 * Starts the wallet with callbacks that record into walletAnswers, dispatches the profile's danger
 * zone event, builds the Activity the wallet started for a result, then clicks through the
 * fragments in danger_zone_container. The back end's ProfileRoutes state gives the code sent for
 * the deletion request and shows whether the user still exists. Results are carried back by hand:
 * the danger zone's result code and intent, read from its shadow, are handed to the wallet through
 * receiveResult with the intent the wallet started, since Robolectric doesn't pass them on by
 * itself. LinkedApp.await idles until each condition holds.
 */
package com.selvemex.idk.workflow.dangerzone

import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.DeleteAccountConfirmFragment
import com.selvemex.idk.internal.DeleteAccountSuccessFragment
import com.selvemex.idk.internal.ScreenHolder
import com.selvemex.idk.profile.ProfileEvent
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.ProductRoutes
import standin.backend.ProfileRoutes

/**
 * The danger zone as the wallet's profile opens it: deleting the account asks the back end for a
 * code, the code that was sent confirms the deletion, the success screen closes the danger zone
 * and the wallet then closes too, telling its caller it is done. A wrong code is told as such and
 * leaves the account in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DangerZoneActivityTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    /**
     * Both of the wallet's callbacks append here, so successes and errors share one list and are
     * told apart by value.
     */
    private val walletAnswers = mutableListOf<Any>()
    /**
     * Kept because receiveResult finds the wallet's pending request by the intent it was started
     * with.
     */
    private lateinit var dangerZoneIntent: android.content.Intent

    /** The wallet (as the app starts it, with its receiver) and the danger zone its profile opens. */
    private fun openDangerZone(): Pair<WalletContainerActivity, DangerZoneActivity> {
        val context = RuntimeEnvironment.getApplication()
        val walletIntent = WalletContainerActivity.createActivity(context, { walletAnswers += it }, { walletAnswers += it })
        val wallet = Robolectric.buildActivity(WalletContainerActivity::class.java, walletIntent).setup().get()
        // What the profile screen's danger zone entry dispatches.
        wallet.viewModel.dispatchNavigationEvent(ProfileEvent.DangerZone())
        // This takes the first start the wallet recorded, so any earlier start would make the next
        // assertion fail.
        val started = shadowOf(wallet).nextStartedActivityForResult
        assertEquals(DangerZoneActivity::class.java.name, started.intent.component?.className)
        dangerZoneIntent = started.intent
        val dangerZone = Robolectric.buildActivity(DangerZoneActivity::class.java, started.intent).setup().get()
        return wallet to dangerZone
    }

    /**
     * The container's fragment is replaced at each step and is null before the first commit, so
     * callers look it up again after every await.
     */
    private fun DangerZoneActivity.screen() = supportFragmentManager.findFragmentById(R.id.danger_zone_container)

    /**
     * Each click is followed by a wait for the next view, because fragment changes and back-end
     * answers land on later loop passes: delete_account opens a ScreenHolder, whose button leads
     * to the confirm fragment returned here.
     */
    private fun DangerZoneActivity.askForACode(): DeleteAccountConfirmFragment {
        LinkedApp.await { screen()?.view?.findViewById<View>(R.id.delete_account) != null }
        screen()!!.requireView().requireViewById<View>(R.id.delete_account).performClick()
        LinkedApp.await { (screen() as? ScreenHolder)?.view != null }
        screen()!!.requireView().requireViewById<View>(R.id.delete_account_button).performClick()
        LinkedApp.await { (screen() as? DeleteAccountConfirmFragment)?.view != null }
        return screen() as DeleteAccountConfirmFragment
    }

    /**
     * The code goes into the input before the click, so the confirm button reads the value the
     * test means.
     */
    private fun DeleteAccountConfirmFragment.enter(code: String) {
        requireView().requireViewById<DDYNumericInputLayout>(R.id.delete_account_confirm_code_input_layout).textInput = code
        requireView().requireViewById<View>(R.id.delete_account_button).performClick()
    }

    @Test
    fun deletingWithTheSentCodeRemovesTheAccountAndClosesTheWallet() {
        LinkedApp.startLoggedIn(ProductRoutes, ProfileRoutes)
        val server = LinkedApp.server
        // single() requires the logged-in start to leave exactly one user on the back end.
        val user = server.state.users.values.single()
        val (wallet, dangerZone) = openDangerZone()

        val confirm = dangerZone.askForACode()
        // The code is read from what the back end recorded for this user's deletion request; !!
        // fails the test if no code was sent.
        confirm.enter(ProfileRoutes.sentCode(server.state, "deletion_request", user.id)!!)

        LinkedApp.await { (dangerZone.screen() as? DeleteAccountSuccessFragment)?.view != null }
        // The removal is checked while the success screen is still open, before closing it sends
        // the result.
        assertFalse(server.state.users.containsKey(user.id))
        dangerZone.screen()!!.requireView().requireViewById<View>(R.id.delete_account_success_close_button).performClick()

        LinkedApp.await { dangerZone.isFinishing }
        val result = shadowOf(dangerZone)
        assertEquals(DangerZoneActivity.RESULT_CODE_DANGER_PRIMARY_BUTTON_CLICK, result.resultCode)
        // The wallet's own handling of the result is what calls its callback and finishes it.
        shadowOf(wallet).receiveResult(dangerZoneIntent, result.resultCode, result.resultIntent)
        LinkedApp.await { walletAnswers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKResponse.Empty), walletAnswers)
        assertTrue(wallet.isFinishing)
    }

    @Test
    fun aWrongCodeIsToldAndTheAccountStays() {
        LinkedApp.startLoggedIn(ProductRoutes, ProfileRoutes)
        val server = LinkedApp.server
        val user = server.state.users.values.single()
        val (_, dangerZone) = openDangerZone()

        val confirm = dangerZone.askForACode()
        val sent = ProfileRoutes.sentCode(server.state, "deletion_request", user.id)!!
        // Each digit is moved up by one and 9 wraps to 0, so "1290" becomes "2301"; every
        // character differs from the sent code, so it never matches.
        confirm.enter(sent.map { if (it == '9') '0' else it + 1 }.joinToString(""))

        LinkedApp.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's texts are gathered from its whole view tree, and the wrong-code title must
        // be among them exactly.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(
            dangerZone.getString(R.string.delete_account_confirm_error_wrong_code_title)))
        assertTrue(server.state.users.containsKey(user.id))
        assertTrue(dangerZone.screen() is DeleteAccountConfirmFragment)
        assertTrue(walletAnswers.isEmpty())
    }

    /**
     * Depth-first over the tree; buttons are TextViews, so their labels are gathered too, and
     * views of any other kind add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
