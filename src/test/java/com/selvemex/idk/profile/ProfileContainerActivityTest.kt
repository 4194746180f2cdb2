package com.selvemex.idk.profile

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.list.DDYListValueItem
import com.selvemex.view.MainActivity
import onboarding.OnboardingRepository
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.ProductRoutes
import standin.backend.ProfileRoutes

/**
 * The "more" menu's profile item opens the kit's profile container, which shows the logged-in
 * user's profile as the back end gives it; back logs out, closes the profile and answers the
 * caller. A profile the back end no longer serves (the session ended) shows the failure and a
 * retry, which asks the back end again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileContainerActivityTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    private fun openProfile(): ProfileContainerActivity {
        // Onboarding is marked completed before MainActivity is created, so setup already reads it
        // as done.
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(com.selvemex.R.id.more_layout).performClick()
        // Idling lets the more menu's click settle before profile_item is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        main.requireViewById<View>(com.selvemex.R.id.profile_item).performClick()
        // started waits for the container's intent and builds it lifecycle step by step, so a
        // terms screen's link failure met on the way does not end the test.
        return StepHost.started(main, ProfileContainerActivity::class.java)
    }

    private fun ProfileContainerActivity.value(item: Int) =
        requireViewById<DDYListValueItem>(item).value.toString()

    @Test
    fun theProfileShowsTheUsersDetailsAndBackLogsOutAndAnswersTheCaller() {
        LinkedApp.startLoggedIn(ProfileRoutes, ProductRoutes)
        // single() fails unless exactly one user exists; the person_detail and address set here
        // are what the screen must show as name, address and gender.
        LinkedApp.server.state.users.values.single().attributes
            .put("person_detail", JSONObject().put("id", "details-1").put("name", "Alice").put("surname", "Example").put("gender", "f"))
            .put("address", JSONObject().put("id", "address-1").put("street", "Main St").put("house_number", "1")
                .put("postcode", "1234 AB").put("city", "Town").put("country", "NL"))
        val answers = mutableListOf<SelvemexIDKResponse>()
        ProfileBroadcastManager(RuntimeEnvironment.getApplication(), { answers += it }, {}).register()

        val profile = openProfile()
        // The details group turns visible once the profile has loaded, so the values are read only
        // after that.
        LinkedApp.await { profile.requireViewById<View>(R.id.user_profile_details_group).isVisible }
        assertEquals("Alice Example", profile.value(R.id.user_profile_name))
        // The email is not among the seeded attributes.
        assertEquals("alice", profile.value(R.id.user_profile_email))
        // Street and number, then postcode and city, then the country: code NL is shown as
        // Netherlands.
        assertEquals("Main St 1\n1234 AB Town\nNetherlands", profile.value(R.id.user_profile_address))
        assertEquals(profile.getString(R.string.profile_gender_female), profile.value(R.id.user_profile_gender))
        // No phone number was seeded, so the item shows a dash.
        assertEquals("-", profile.value(R.id.user_profile_phone_number))
        assertFalse(profile.requireViewById<View>(R.id.user_profile_loading_failed_alert).isVisible)

        // Finishing and logging out are checked at once, while the answer to the registered
        // listener arrives later and is awaited: exactly one Empty response.
        profile.onBackPressed()
        assertTrue(profile.isFinishing)
        assertFalse(SelvemexSDK.getInstance().loginService.isLoggedIn())
        LinkedApp.await { answers == listOf<SelvemexIDKResponse>(SelvemexIDKResponse.Empty) }
    }

    @Test
    fun aProfileTheBackEndNoLongerServesShowsTheFailureWithARetry() {
        LinkedApp.startLoggedIn(ProfileRoutes, ProductRoutes)
        val server = LinkedApp.server
        // Ending the user's sessions makes the back end stop serving the profile.
        server.state.endSessions(server.state.users.values.single().id)

        val profile = openProfile()
        val alert = profile.requireViewById<View>(R.id.user_profile_loading_failed_alert)
        val retry = profile.requireViewById<View>(R.id.user_profile_retry_button)
        // Both are awaited, as the alert and retry show only after the failed request returns.
        LinkedApp.await { alert.isVisible && retry.isVisible }
        assertFalse(profile.requireViewById<View>(R.id.user_profile_details_group).isVisible)
        assertFalse(profile.requireViewById<View>(R.id.user_profile_loading_indicator).isVisible)

        // Counting profile requests before the click tells the retry's request apart from the
        // first load's.
        val asked = server.requests.count { it.path == "/v1/profile" }
        retry.performClick()
        // The alert hides on the click itself, before the new request ends.
        assertFalse(alert.isVisible)
        // The retry fails as well because the sessions stay ended, so the alert comes back.
        LinkedApp.await { server.requests.count { it.path == "/v1/profile" } > asked && alert.isVisible }
    }
}
