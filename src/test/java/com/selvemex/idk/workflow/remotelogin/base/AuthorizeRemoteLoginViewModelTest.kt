/*
 * Builds an AuthorizeRemoteLoginViewModel the way the approve screen would, from authorization
 * info the SDK fetches for a login session opened on a StandInServer, then checks what the model
 * reports. Each test opens its own session, so the shared state is the server and the logged-in
 * SDK made in setUp. setUp must run before approveScreenFor, because the fetch goes through that
 * SDK's authorization service. Approval runs on the model's own viewModelScope, and its outcome is
 * read back from events or resultStateLiveData rather than from a return value.
 */
package com.selvemex.idk.workflow.remotelogin.base

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.AuthorizationTextBuilder
import com.selvemex.idk.internal.CountryListFetcher
import com.selvemex.idk.internal.ImageFetchedImpl
import com.selvemex.idk.internal.RemoteLoginTexts
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.AuthorizationRoutes
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.ProfileRoutes
import standin.backend.StandInServer

/**
 * Remote login, last step: the approve screen names who asks for the login and the details shared;
 * approving authorizes the login on the back end; a login whose required service was never bought
 * is refused by the back end and shown as an error, unauthorized.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorizeRemoteLoginViewModelTest {

    /**
     * A new server is made for every test in setUp and shut down in tearDown, so sessions and
     * purchases opened in one test are not seen by the next.
     */
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProfileRoutes, ProductRoutes, AuthorizationRoutes)
        sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    private fun approveScreenFor(payload: URLLoginPayload): AuthorizeRemoteLoginViewModel {
        val context = RuntimeEnvironment.getApplication()
        // Blocks until the SDK calls back, so the model is built only from the authorization info
        // the back end returned for this payload.
        val info = Await.result<AuthorizationInfo> { s, f -> sdk.authorizationService.fetchAuthorizationInfo(payload, s, f) }
        // The same payload goes into the model here and into authorizeLoginPayload in the tests,
        // so the approval refers to the session the info was fetched for.
        return AuthorizeRemoteLoginViewModel(
            info,
            AuthorizationTextBuilder(RemoteLoginTexts(context)),
            sdk.userService,
            CountryListFetcher(sdk),
            payload,
            sdk.authorizationService,
            RepositoriesInjector.getInstance().smartCardRepository,
            ImageFetchedImpl(sdk),
            WalletTestSetup.logger,
        )
    }

    @Test
    fun approvingAuthorizesTheLogin() {
        // No requiredScope is passed, unlike the refused case below, so nothing has to be bought
        // for the approval to be accepted. The session's single name shows up three times in the
        // expected description: as the requester, then before "provider" and before "service".
        val session = AuthorizationRoutes.openSession(server.state, "Web shop", listOf("identity"), listOf("first_name"), listOf("personal_level3"))
        val payload = URLLoginPayload(session.id)
        val model = approveScreenFor(payload)

        val content = model.content.value!!
        assertEquals("Web shop asks you to log in to Web shop provider for Web shop service.", content.description.toString())
        assertEquals(listOf("First name"), content.shareableAttributeDetailsUiModelList.map { it.label })

        // authorizeLoginPayload is launched on the model's scope rather than awaited here;
        // awaitValue below waits for what it emits.
        model.viewModelScope.launch { model.authorizeLoginPayload(payload) }

        // Two things together show that the approval reached the back end: ApproveStep arrives on
        // events, and the session records the id of the server's only user as its authorizer.
        assertEquals(AuthorizeRemoteLoginStep.ApproveStep, WalletTestSetup.awaitValue(model.events))
        assertEquals(server.state.users.values.single().id, session.authorizedBy)
    }

    @Test
    fun loginNeedingAServiceNeverBoughtIsRefused() {
        // Requires scope kyc, and the server has no product or purchase for it, so approving is
        // answered with ProductNotPurchased.
        val session = AuthorizationRoutes.openSession(server.state, "Bank", listOf("kyc"), emptyList(), listOf("personal_level3"), requiredScope = "kyc")
        val payload = URLLoginPayload(session.id)
        val model = approveScreenFor(payload)

        model.viewModelScope.launch { model.authorizeLoginPayload(payload) }

        // Waits past any earlier values until an SDKError arrives.
        val result = WalletTestSetup.awaitValue(model.resultStateLiveData) { it is RemoteLoginResult.SDKError }
        assertTrue((result as RemoteLoginResult.SDKError).error is SelvemexSDKError.ProductNotPurchased)
        // The refusal emits no step event and leaves the session unauthorized.
        assertNull(model.events.value)
        assertNull(session.authorizedBy)
    }
}
