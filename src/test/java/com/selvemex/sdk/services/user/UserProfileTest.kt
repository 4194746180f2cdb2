/*
 * Drives the login and user services that Injector provides against LoginRoutes and ProfileRoutes.
 * A user is added when the class is built, and each test begins by logging in by user name and
 * then password. Confirmation codes the back end sends are read straight from server.state with
 * ProfileRoutes.sentCode. The tests cover the profile and phone flow, deletion, token refresh and
 * session end, and person details with an address.
 */
package com.selvemex.sdk.services.user

import android.app.Application
import com.selvemex.sdk.AccountDeletionPayload
import com.selvemex.sdk.AddressDetails
import com.selvemex.sdk.Country
import com.selvemex.sdk.Injector
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.MobilePhone
import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.UserActivity
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.network.StandInConnection
import com.selvemex.sdk.network.StandInConnection.Companion.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.ProfileRoutes
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * User profile through the SDK's injector, logged in at the stand-in: the basic profile, a mobile
 * phone number added and confirmed with the code sent to it, then read back with the profile and in
 * the activities; the account deleted with the code the back end sent, which logs it out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserProfileTest {

    private val connection = StandInConnection(LoginRoutes, ProfileRoutes)
    /**
     * The injector receives the connection's clients, so every service it provides talks to this
     * connection's server.
     */
    private val injector = Injector(RuntimeEnvironment.getApplication(), connection.clients, "ddy")
    private val loginService = injector.provideLoginService()
    private val userService = injector.provideUserService()
    /**
     * Added at construction, before the login in logIn runs.
     */
    private val user = connection.server.state.addUser("carol@example.test", "correct horse")

    @Before
    fun logIn() {
        // await passes report as both callbacks and returns whichever answer comes. Login takes
        // two steps: the user name, then the password.
        await { report -> loginService.validateUserName(user.username, report, report) }
        assertEquals(LoginState.Success, await { report -> loginService.validatePassword("correct horse", report, report) })
    }

    @After
    fun tearDown() = connection.shutdown()

    @Test
    fun profilePhoneNumberActivitiesAndDeletion() {
        val basic = await { report -> userService.fetchBasicUserProfile(report, report) } as UserProfile
        assertEquals(user.username, basic.emailAddress)
        assertNull(basic.mobilePhone)

        val phone = await { report -> userService.addPhoneNumber("612345678", Country("NL", "Netherlands", "+31"), report, report) } as MobilePhone
        // The code the server recorded as sent for the mobile_phone_number purpose, read without
        // any SMS.
        val code = ProfileRoutes.sentCode(connection.server.state, "mobile_phone_number", user.id)!!
        assertEquals(Unit, await { report -> userService.confirmPhoneNumber(phone, code, { report(Unit) }, report) })

        val profile = await { report ->
            userService.fetchUserProfile(listOf(UserProfile.Attribute.PHONE), report, report)
        } as UserProfile
        assertEquals("612345678", profile.mobilePhone?.phoneNumber)
        assertEquals("+31", profile.mobilePhone?.prefix)
        @Suppress("UNCHECKED_CAST")
        val shareable = await { report -> userService.fetchShareableAttributes(report, report) } as List<ShareableAttribute>
        // Only known attributes carry a typed key. The phone number must appear exactly once among
        // them.
        val phoneNumber = shareable.map { it.attribute }.filterIsInstance<ShareableAttribute.Attribute.Known<*>>()
            .single { it.key == ShareableAttribute.Attribute.Key.PHONE_NUMBER }
        assertEquals("612345678", phoneNumber.value)
        @Suppress("UNCHECKED_CAST")
        val activities = await { report -> userService.fetchActivities(report, report) } as List<UserActivity>
        assertEquals(listOf("mobile_phone_number_confirmed"), activities.map { it.description })

        val deletion = await { report -> userService.requestAccountDeletion(report, report) } as AccountDeletionPayload
        // A wrong code comes back as a FormError whose single item key is
        // confirmation_code_invalid.
        val wrong = await { report -> userService.confirmAccountDeletion(deletion, "000000x", report, report) }
        assertEquals(listOf("confirmation_code_invalid"), (wrong as SelvemexSDKError.FormError).errorItems.map { it.key })
        val deletionCode = ProfileRoutes.sentCode(connection.server.state, "deletion_request", user.id)!!
        // Confirmation with the right code logs the user out locally and removes the account on
        // the server.
        await { report -> userService.confirmAccountDeletion(deletion, deletionCode, report, report) } as AccountDeletionPayload
        assertFalse(loginService.isLoggedIn())
        assertFalse(connection.server.state.users.containsKey(user.id))
    }

    /** An expired access token is refreshed on the 401 and the call retried; an ended session logs out. */
    @Test
    fun expiredAccessTokenIsRefreshed() {
        connection.server.state.expireAccessTokens()
        assertEquals(user.username, (await { report -> userService.fetchBasicUserProfile(report, report) } as UserProfile).emailAddress)
        // The last three requests must be the failed call with 401, the refresh with 201, and the
        // retried call with 200.
        assertEquals(listOf(401, 201, 200), connection.server.requests.takeLast(3).map { it.status })

        connection.server.state.endSessions(user.id)
        // Once the sessions end, the refresh cannot recover and the call fails with NotLoggedIn.
        assertEquals(SelvemexSDKError.NotLoggedIn, await { report -> userService.fetchBasicUserProfile(report, report) })
    }

    /** Person details and an address are added, then read back with the profile that includes them. */
    @Test
    fun personDetailsAndAddress() {
        // A fixed pattern and locale keep the date round-trip independent of the host's settings.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val details = PersonalDetails("Carol", null, "Jansen", PersonalDetails.Gender.FEMALE, dateFormat.parse("1990-05-17")!!, null, true)
        assertEquals(Unit, await { report -> userService.addPersonalDetails(details, { report(Unit) }, report) })
        val address = AddressDetails("Dorpsstraat", "1234 AB", "Utrecht", Country("NL", "Netherlands", "+31"), houseNumber = "12")
        assertEquals(Unit, await { report -> userService.addAddress(address, { report(Unit) }, report) })

        val profile = await { report ->
            userService.fetchUserProfile(listOf(UserProfile.Attribute.DETAILS, UserProfile.Attribute.ADDRESS), report, report)
        } as UserProfile
        // FEMALE comes back as the gender string f.
        assertEquals(listOf("Carol", "Jansen", "f"), profile.personDetails?.let { listOf(it.personName, it.surname, it.gender) })
        assertEquals("1990-05-17", dateFormat.format(profile.personDetails?.dateOfBirth!!))
        // The country returns as its code, NL, not the Country object that was sent.
        assertEquals(listOf("Dorpsstraat", "12", "1234 AB", "Utrecht", "NL"),
            profile.address?.let { listOf(it.street, it.houseNumber, it.postCode, it.city, it.country) })
    }
}
