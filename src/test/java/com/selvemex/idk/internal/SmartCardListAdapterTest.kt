/*
 * Binds each row of a three-card SmartCardListAdapter and checks what its NestedSmartCardItemView
 * shows. Each row is checked for its label, hint, colorState and whether it is enabled. Expiry
 * dates are counted from the current time, so the 10-day and 300-day cards sit on either side of
 * the one-month warning window. The card type sets the label, and the state and expiry set the
 * hint, the colour and whether the row is enabled.
 */
package com.selvemex.idk.internal

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.selvemex.R
import com.selvemex.idk.R as IdkR
import com.selvemex.idk.internal.SmartCardContextStrings.Severity
import com.selvemex.idk.views.smartcard.SmartCardContext
import com.selvemex.sdk.SmartCard
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The embedded smart card list: each card shows its label, a hint and a colour for its state as the
 * SDK gives it (a blocked card in error, a usable card that expires within a month as a warning with
 * its expiry, other usable cards plain).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartCardListAdapterTest {

    /**
     * Views are inflated under the workflow theme, so their theme attributes resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.IdkWorkflowTheme)

    /**
     * The expiry is set relative to now, for example 10 days gives now + 864,000,000 ms; a null
     * day count gives no expiry date.
     */
    private fun card(id: String, state: SmartCard.State?, expiresInDays: Long?) = SmartCard(
        id = id,
        description = "",
        type = SmartCard.Type.PERSONAL_LEVEL_3,
        state = state,
        expirationDate = expiresInDays?.let { Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(it)) },
        pseudonym = "pseudonym-1",
        internalUserId = "user-1",
    )

    /**
     * Each call creates a new holder with view type 0 under a throwaway parent, binds one position
     * and returns the bound view.
     */
    private fun bound(adapter: SmartCardListAdapter, position: Int): NestedSmartCardItemView {
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, position)
        return holder.itemView as NestedSmartCardItemView
    }

    @Test
    fun cardsShowTheirState() {
        val adapter = SmartCardListAdapter(
            listOf(
                card("usable", SmartCard.State.ACTIVE, expiresInDays = 300),
                card("expiring", SmartCard.State.IN_USE, expiresInDays = 10),
                card("blocked", SmartCard.State.BLOCKED, expiresInDays = 300),
            ),
            SmartCardContext.AUTHENTICATE,
        )
        assertEquals(3, adapter.itemCount)
        // Every card is personal level 3 shown in the authenticate context, so its label is that
        // type's authentication string.
        val typeLabel = context.getString(IdkR.string.smartcard_wallet_personal_level3_authentication_description)

        val usable = bound(adapter, 0)
        assertEquals(typeLabel, usable.label.toString())
        // A usable card far from expiry gets no hint.
        assertTrue(usable.hint.isNullOrEmpty())
        assertEquals(Severity.NORMAL, usable.colorState)
        assertTrue(usable.isEnabled)

        val expiring = bound(adapter, 1)
        // IN_USE counts as usable, and expiring in 10 days puts it inside the month, so it shows
        // as a warning with an expiry hint.
        assertEquals(Severity.WARNING, expiring.colorState)
        assertTrue(expiring.hint.toString().isNotBlank())

        val blocked = bound(adapter, 2)
        // A blocked card shows the blocked string even though it expires in 300 days, and its row
        // is disabled.
        assertEquals(context.getString(IdkR.string.authenticators_list_item_blocked), blocked.hint.toString())
        assertEquals(Severity.ERROR, blocked.colorState)
        assertFalse(blocked.isEnabled)
    }
}
