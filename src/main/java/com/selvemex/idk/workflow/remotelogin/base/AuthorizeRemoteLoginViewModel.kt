/*
 * Builds and updates the content of a remote login authorization screen from an AuthorizationInfo:
 * first placeholder rows, then the last used smart card, the requester logo and the attribute
 * values as each one loads. onRetry starts three sibling coroutines in viewModelScope. Each writes
 * into the single content LiveData through updateContent, so the order in which they finish
 * decides the intermediate states. The attribute path waits on a callback-based user service, then
 * fetches countries, then turns each value into display text. Deny and confirm choices go out as
 * steps on events. A missing smart card or a NotLoggedIn error sets the inherited viewState to
 * Completed.
 */
package com.selvemex.idk.workflow.remotelogin.base

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.AttributeListMapper
import com.selvemex.idk.internal.AttributesErrorCallback
import com.selvemex.idk.internal.AuthorizationBitmapCallback
import com.selvemex.idk.internal.AuthorizationTextBuilder
import com.selvemex.idk.internal.CardsListUpdater
import com.selvemex.idk.internal.CopyWithDefaults
import com.selvemex.idk.internal.CountryListFetcher
import com.selvemex.idk.internal.ErrorStateUpdate
import com.selvemex.idk.internal.SetItemsAction
import com.selvemex.idk.internal.ShareableAttributeDetailsUiModel
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.ViewStateData
import com.selvemex.idk.internal.WithSmartCard
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.remotelogin.base.BaseRemoteLoginViewModel
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginState
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.AuthorizationService
import com.selvemex.sdk.Country
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.sdk.UserService
import java.text.DateFormat
import java.util.Locale
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When authorizationInfo is null, content starts and stays null, every updateContent call does
 * nothing, and onRetry only loads the smart card.
 */
internal class AuthorizeRemoteLoginViewModel(private val authorizationInfo: AuthorizationInfo?,
                                             private val authorizeRemoteLoginMapper: AuthorizationTextBuilder,
                                             private val userService: UserService,
                                             countryListFetcher: CountryListFetcher,
                                             payload: URLLoginPayload?,
                                             authorizationService: AuthorizationService,
                                             smartCardRepository: SmartCardRepository,
                                             imageFetcher: AuthorizationBitmapCallback,
                                             idkLogger: IDKLogger
) : BaseRemoteLoginViewModel(payload, authorizationService, smartCardRepository, imageFetcher, idkLogger, AuthorizeRemoteLoginViewModel::class.java.name) {

    /**
     * Assigning the constructor parameter requires CountryListFetcher to be a suspend function
     * type, so calling this field suspends until the country list is returned.
     */
    private val countryListFetcher: suspend () -> List<Country> = countryListFetcher

    /**
     * Starts as IdleState. Nothing in this class writes it afterwards, and outside code sees it
     * through the read-only state.
     */
    internal val stateBacking = MutableLiveData<RemoteLoginResult>(RemoteLoginResult.IdleState)
    val state: LiveData<RemoteLoginResult> = stateBacking

    /**
     * The initial rows have empty values and loading false, there is no logo or smart card, and
     * the buttons are enabled.
     */
    private val contentBacking = MutableLiveData(
            authorizationInfo?.let { info ->
                ViewStateData(
                        requesterLogo = null,
                        requesterLogoBackgroundVisible = false,
                        description = authorizeRemoteLoginMapper.describeAuthorization(info),
                        lastUsedSmartCard = null,
                        shareableAttributeDetailsUiModelList = info.toAttributeList(withChecks = false),
                        providerName = info.providerName,
                        fetchSharableAttributesError = null,
                        authorizeRemoteLoginButtonsEnabled = true
                )
            }
    )
    val content: LiveData<ViewStateData?> = contentBacking

    /**
     * onSecondaryAction emits DenyStep here and performRefresh emits ConfirmStep. Both use
     * setValue, so they must be called on the main thread.
     */
    val events = MutableLiveData<AuthorizeRemoteLoginStep>()

    private suspend fun loadSmartCard() {
        // Content is reset with CopyWithDefaults before the fetch, so a card from an earlier load
        // is not shown while the new one loads.
        updateContent(CopyWithDefaults)
        // Only the fetch runs on the IO dispatcher. The result is applied back on the calling
        // context, so LiveData is written from the main thread.
        withContext(Dispatchers.IO) { smartCardRepository.fetchLastUsedSmartCard() }?.let { smartCard ->
            updateContent(WithSmartCard(smartCard))
        } ?: run {
            // Without a smart card the remote login is marked as completed.
            viewState.value = RemoteLoginState.Completed
        }
    }

    internal suspend fun loadAttributes(authorizationInfo: AuthorizationInfo) {
        // While the values are fetched, each row is shown with an empty value and loading set to
        // true.
        updateContent(SetItemsAction(authorizationInfo.toAttributeList(withChecks = true)))
        try {
            // Turns the callback API into a suspension. A SelvemexSDKError thrown through it is
            // handled below, and any other exception propagates.
            val shareableAttributes = suspendCoroutine<List<ShareableAttribute.Attribute>> { continuation ->
                userService.fetchShareableAttributes(
                        AttributeListMapper(continuation),
                        AttributesErrorCallback(continuation)
                )
            }
            // Only known attributes are kept. A requested key that matches nothing here later
            // shows "-".
            val shareableKnownAttributes = shareableAttributes
                    .filterIsInstance<ShareableAttribute.Attribute.Known<*>>()
            // Countries are fetched only after the attributes arrive. An exception other than
            // SelvemexSDKError from here is not caught below.
            val countries = countryListFetcher()
            // shareableAttributes is non-null here, so every row gets a value with loading false,
            // whatever withChecks is.
            val value = authorizationInfo.buildAttributeRows(
                    withChecks = false,
                    shareableAttributes = shareableKnownAttributes,
                    countries = countries)
            updateContent(CardsListUpdater(value))
        } catch (err: SelvemexSDKError) {
            when (err) {
                SelvemexSDKError.NotLoggedIn -> {
                    // Not logged in: the remote login is marked as completed.
                    viewState.value = RemoteLoginState.Completed
                }
                else -> {
                    // For any other SDK error, the rows return to empty values with loading false,
                    // and the error is stored so the screen can show it.
                    updateContent(ErrorStateUpdate(
                            items = authorizationInfo.toAttributeList(withChecks = false),
                            error = err
                    ))
                }
            }
        }
    }

    /**
     * The rows have no values, and withChecks becomes each row's loading flag.
     */
    private fun AuthorizationInfo.toAttributeList(withChecks: Boolean) = buildAttributeRows(
            withChecks = withChecks,
            shareableAttributes = null,
            countries = emptyList())

    /**
     * If the function returns null, content becomes null and all later updates are ignored. It
     * reads and writes value synchronously, so it must be called on the main thread, which
     * includes the logo callback.
     */
    internal fun updateContent(function: ViewStateData.() -> ViewStateData?) {
        val current = contentBacking.value
        if(current!=null) {
            contentBacking.value = function.invoke(current)
        }
    }

    /**
     * These are child jobs of one outer launch, not of the supervisor scope, so an uncaught
     * exception in one of them, such as one from the country fetch, cancels its siblings.
     * createNewJob is passed only to the image fetcher.
     */
    override fun onRetry(createNewJob: Boolean) {
        viewModelScope.launch {
            launch {loadSmartCard()}
            authorizationInfo?.let { authorizationInfo ->
                launch {
                    // Each callback call replaces the logo state in content with the given bitmap
                    // and loading flag.
                    imageFetcher.loadBitmap(authorizationInfo, createNewJob) { bitmap: Bitmap?, isLoading: Boolean ->
                        updateContent(RequesterLogoStateLambda(bitmap, isLoading))
                    }
                }
                launch {loadAttributes(authorizationInfo)}
            }
        }
    }

    /**
     * The createNewJob flag is not used here.
     */
    override fun onSecondaryAction(createNewJob: Boolean) {
        events.value = AuthorizeRemoteLoginStep.DenyStep
    }

    override fun performRefresh() {
        events.value = AuthorizeRemoteLoginStep.ConfirmStep
    }

    private fun AuthorizationInfo.buildAttributeRows(withChecks: Boolean,
                                                     shareableAttributes: List<ShareableAttribute.Attribute.Known<*>>?,
                                                     countries: List<Country>): List<ShareableAttributeDetailsUiModel> {
        // Turns one attribute into display text. A null argument, meaning no matching key, falls
        // to the final branch and yields "-".
        fun toAttributeRow(shareableAttribute: ShareableAttribute.Attribute.Known<*>?): String {
            return when (shareableAttribute) {
                is ShareableAttribute.Attribute.Known.StringAttribute -> when (shareableAttribute.key) {
                    ShareableAttribute.Attribute.Key.PROFILE_PICTURE_URL -> when {
                        // A blank URL counts as unset, so only set or unset text is shown, never
                        // the URL itself.
                        shareableAttribute.value.isNotBlank() -> authorizeRemoteLoginMapper.textProvider.profilePictureUrlSet
                        else -> authorizeRemoteLoginMapper.textProvider.profilePictureUrlUnset
                    }
                    ShareableAttribute.Attribute.Key.COUNTRY -> {
                        val value = shareableAttribute.value
                        // The lookup ignores case, so the value "de" takes the name of a country
                        // with code "DE". Without a match, the raw code is shown.
                        countries.find { it.code.equals(value, ignoreCase = true) }?.name ?: value
                    }
                    else -> shareableAttribute.value
                }
                is ShareableAttribute.Attribute.Known.GenderAttribute -> when (shareableAttribute.value) {
                    PersonalDetails.Gender.MALE -> authorizeRemoteLoginMapper.textProvider.genderMale
                    PersonalDetails.Gender.FEMALE -> authorizeRemoteLoginMapper.textProvider.genderFemale
                    PersonalDetails.Gender.UNSPECIFIED -> authorizeRemoteLoginMapper.textProvider.genderUnspecified
                }
                is ShareableAttribute.Attribute.Known.DateAttribute -> {
                    val locale = Locale.getDefault()
                    // Uses the LONG style of the device locale at the time of the call, so the
                    // same date reads differently on devices with different locales.
                    DateFormat.getDateInstance(DateFormat.LONG, locale).format(shareableAttribute.value)
                }
                is ShareableAttribute.Attribute.Known.IntegerAttribute -> when (shareableAttribute.key) {
                    ShareableAttribute.Attribute.Key.TOTAL_AVAILABLE_SIGNS -> {
                        val value = shareableAttribute.value
                        // -1 means unlimited and shows that text. Any other number, such as 5,
                        // shows as "5".
                        if (value == -1) authorizeRemoteLoginMapper.textProvider.totalAvailableSignsUnlimited else value.toString()
                    }
                    else -> shareableAttribute.value.toString()
                }
                is ShareableAttribute.Attribute.Known.BooleanAttribute -> when (shareableAttribute.key) {
                    ShareableAttribute.Attribute.Key.NO_FIXED_ABODE -> when {
                        shareableAttribute.value -> authorizeRemoteLoginMapper.textProvider.noFixedAbodeTrue
                        else -> authorizeRemoteLoginMapper.textProvider.noFixedAbodeFalse
                    }
                    else -> when {
                        shareableAttribute.value -> authorizeRemoteLoginMapper.textProvider.booleanTrue
                        else -> authorizeRemoteLoginMapper.textProvider.booleanFalse
                    }
                }
                else -> "-"
            }
        }

        // All unknown attributes are joined into one row under the "other" title, one per line. A
        // null or empty list adds no row.
        val unknownAttributeRows = unknownAttributes?.takeIf { it.isNotEmpty() }?.let {
            val title = authorizeRemoteLoginMapper.textProvider.other
            ShareableAttributeDetailsUiModel(label = title, value = it.joinToString(separator = "\n"), loading = false)
        }

        // One row per entry of attributes, in their order, each labelled by attributeText.
        var attributeRows = attributes.map { attribute ->
            val text = authorizeRemoteLoginMapper.attributeText(attribute)
            when {
                shareableAttributes != null -> {
                    // Only the first attribute with this key is used. Later duplicates are
                    // ignored.
                    val shareableAttribute = shareableAttributes.firstOrNull { it.key == attribute }
                    ShareableAttributeDetailsUiModel(label = text, value = toAttributeRow(shareableAttribute), loading = false)
                }
                else -> {
                    // Values are not loaded yet.
                    ShareableAttributeDetailsUiModel(label = text, value = "", loading = withChecks)
                }
            }
        }

        // Show "Unknown" model first
        if (unknownAttributeRows != null) {
            // The unknown-attributes row goes before all the known rows.
            attributeRows = listOf(unknownAttributeRows) + attributeRows
        }
        return attributeRows
    }
}
