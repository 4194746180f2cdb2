package com.selvemex.idk.views.authenticatorlist

import android.app.Application
import android.content.ClipboardManager
import android.os.Looper
import androidx.core.view.allViews
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.internal.TotpListAdapter
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPPayload
import com.selvemex.testsupport.Await
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.view.menu.authenticators.TotpListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app's list of one-time codes: a code is shown and replaced by the next one when its 30-second
 * period turns; a swipe to the right (copy side) copies it to the clipboard, a swipe to the left
 * (trash side) asks to delete it, and confirming removes it from the list and the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TotpListJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun codesChangeWithTimeCopyAndDeleteBySwipe() {
        AppBehindTheCheck.start()
        val sdk = SelvemexSDK.getInstance()
        sdk.totpService.createTOTP(TOTPPayload("Stand-in", "Example", "alice@example.org", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"), {}, { throw it })
        val list = Robolectric.buildActivity(TotpListActivity::class.java).setup().get()
        val recycler = list.window.decorView.allViews.filterIsInstance<RecyclerView>().first { it.adapter != null }
        val row = { awaitValue { recycler.findViewHolderForAdapterPosition(0) } }
        val code = { row().let { (recycler.adapter as TotpListAdapter).items[0].totp.totp } }

        // The code of this period, then the next period's one (the list fetches anew as a period starts).
        val first = awaitValue { code().takeIf { it.isNotEmpty() } }
        awaitValue(seconds = 32) { code().takeIf { it != first } }
        val current = code()
        assertNotEquals(first, current)

        swipe(recycler, row(), ItemTouchHelper.RIGHT)
        val clipboard = list.getSystemService(ClipboardManager::class.java)!!
        awaitValue { clipboard.primaryClip?.getItemAt(0)?.text?.toString() }
        assertEquals(current, clipboard.primaryClip!!.getItemAt(0).text.toString())

        swipe(recycler, row(), ItemTouchHelper.LEFT)
        val delete = awaitValue { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.allViews?.filterIsInstance<DDYButtonDestructive>()?.singleOrNull() }
        delete.performClick()
        awaitValue { recycler.adapter!!.itemCount.takeIf { it == 0 } }
        assertTrue(Await.result<List<TOTP>> { success, _ -> sdk.totpService.fetchTOTPs(success) }.isEmpty())
    }

    /** The user's swipe of [row] in [direction], as the list's ItemTouchHelper reports a finished swipe. */
    private fun swipe(recycler: RecyclerView, row: RecyclerView.ViewHolder, direction: Int) {
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(row, direction)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [value] gives something (within [seconds] of real time: the list's clock is the device's). */
    private fun <T> awaitValue(seconds: Int = 10, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not reached within $seconds s")
    }
}
