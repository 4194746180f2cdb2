/*
 * Implements the IDK entry points that the host app calls to get Intents for Selvemex screens or
 * to hand over deep links, QR scans and push messages. configure must run first: it configures the
 * SDK, builds the two injectors, clears media storage and sets isConfigured. Every other method
 * except the version getters and startWalletContainerActivity goes through requireInit, which
 * throws until then. If the device counts as rooted, configure stores unsupportedDeviceIntent, and
 * many entry points return or start it in place of their own screen. Success callbacks of the
 * authentication screens chain into startWalletContainerActivity, so finishing a flow opens the
 * wallet.
 */
package com.selvemex.idk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.nfc.NfcManager
import androidx.biometric.BiometricManager
import com.selvemex.UnsupportedDeviceActivity
import com.selvemex.idk.authenticate.AuthenticateEmailActivity
import com.selvemex.idk.authenticate.AuthenticatorListActivity
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import com.selvemex.idk.internal.AesGcmCipher
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.LastUsedSmartCardStore
import com.selvemex.idk.internal.NoAccountDescriptionProvider
import com.selvemex.idk.internal.NoOpLogger
import com.selvemex.idk.internal.OperationNotAllowedConfiguration
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.RestrictedOperation
import com.selvemex.idk.internal.RootCheckConfig
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.transitionBundle
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.qrflow.QRScannerActivity
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
import com.selvemex.idk.views.authenticatorlist.DDYTotpListFragment
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.AuthenticateWorkflowActivity
import com.selvemex.idk.workflow.authenticate.notallowed.OperationNotAllowedActivity
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.SDK
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * This class represents the functionality offered by the Selvemex IDK.
 * The functions in this object can be called by the host application to perform Selvemex related
 * actions, like opening the UI or scanning QR codes. [configure] needs to be called before
 * using any other function of the IDK.
 */
internal class IDKImpl(
    internal var sdkProvider: () -> SDK = { SelvemexSDK.getInstance() },
) : IDK {
    // Set only by configure, and only when the device counts as rooted. It is never reset to null
    // here, so once set it stays for the life of this instance, and a non-null value replaces the
    // screen the entry points would otherwise open.
    internal var unsupportedDeviceIntent: Intent? = null
    // Gate read by requireInit; becomes true only after configure has built the injectors.
    private var isConfigured = false

    // Assigned in initInjectors; reading it before configure would throw
    // UninitializedPropertyAccessException, which requireInit pre-empts by failing earlier with
    // InvalidInput.
    internal lateinit var servicesInjector: ServicesInjector

    internal lateinit var repositoriesInjector: RepositoriesInjector

    // Depends on servicesInjector, so it can only run after initInjectors has assigned it.
    private fun clearMediaStorageService() =
        servicesInjector.mediaStorage.clear()

    private fun initInjectors(context: Context, idkLogger: IDKLogger) {
        // The private "preferences" file backs LastUsedSmartCardStore, so the last used smart card
        // survives app restarts.
        val sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        val lastUsedSmartCardStore = LastUsedSmartCardStore(sharedPreferences)

        repositoriesInjector =
            RepositoriesInjector.create(
                lastUsedSmartCardStore,
                sdkProvider(),
            )

        val biometricManager = BiometricManager.from(context)
        val aesGcmCipher = AesGcmCipher()
        val nfcManager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
        // getDir normally creates the directory already; the also block calls mkdirs if it still
        // does not exist.
        val imagesDirectory = ContextWrapper(context).getDir("pictures", Context.MODE_PRIVATE).also { dir -> if (!dir.exists()) dir.mkdirs() }
        val videosDirectory = ContextWrapper(context).getDir("videos", Context.MODE_PRIVATE).also { dir -> if (!dir.exists()) dir.mkdirs() }

        // sdkProvider() is invoked again here; with the default provider both calls return the
        // same SelvemexSDK singleton.
        servicesInjector =
            ServicesInjector.lock.create(
                biometricManager,
                aesGcmCipher,
                idkLogger,
                nfcManager,
                imagesDirectory,
                videosDirectory,
                SdkFeatureFlagChecker(sdkProvider()),
            )
    }

    // Follows baseContext down the ContextWrapper chain, because an Activity can be wrapped by
    // another wrapper; returns false for Application or Service contexts or when the chain ends at
    // a non-wrapper context.
    private fun isActivity(context: Context): Boolean {
        var con = context
        while (con is ContextWrapper) {
            if (con is Activity) {
                return true
            }
            con = con.baseContext
        }
        return false
    }

    private fun isDeviceSupported(): Boolean {
        // Also true when RootCheckConfig.DISABLE_ROOTED_CHECK is set. It asks
        // SelvemexSDK.getInstance() directly, so replacing sdkProvider does not change this
        // result.
        return RootCheckConfig.DISABLE_ROOTED_CHECK || !SelvemexSDK.getInstance().isDeviceRooted()
    }

    // Runs func only after configure; otherwise throws SelvemexIDKError.InvalidInput to the
    // caller, and no callback is invoked.
    private fun <R> requireInit(func: () -> R): R {
        if (!isConfigured) {
            throw SelvemexIDKError.InvalidInput("The SelvemexIDK instance has not yet been configured. Add `SelvemexIDK.configure(context: Context, secret: String, idkLogger: IDKLogger?)` to your application initialization. Read more: https://docs.example")
        }

        return func.invoke()
    }

    // Not wrapped in requireInit; it is reached from success callbacks of flows that were
    // themselves created after configure.
    internal fun startWalletContainerActivity(
        context: Context,
        onSuccess: (SelvemexIDKResponse) -> Unit,
        onFailure: (SelvemexIDKError) -> Unit,
    ) {
        // The IDK is not supported if the device is rooted
        val intent = unsupportedDeviceIntent ?: WalletContainerActivity.createActivity(context, onSuccess, onFailure)
        context.startActivity(intent, context.transitionBundle)
    }

    @SuppressLint("RestrictedApi")
    override fun configure(
        context: Context,
        secret: String,
        idkLogger: IDKLogger?,
    ): IDK {
        // The SDK is configured first because initInjectors hands sdkProvider() to both injectors.
        sdkProvider().configure(context, secret)
        sdkProvider().setLocale(context.getString(R.string.common_locale))

        // A null logger becomes NoOpLogger, so the services always receive a logger.
        initInjectors(context, idkLogger ?: NoOpLogger)
        clearMediaStorageService()

        // Set before the root check, so on a rooted device the IDK still counts as configured and
        // entry points hand out the warning intent rather than throwing.
        isConfigured = true

        if (!isDeviceSupported()) {
            unsupportedDeviceIntent = UnsupportedDeviceActivity.createIntent(context)
        }

        return this
    }

    // Parses uri with DeepLinkParser and returns an Intent for the caller to start, or the
    // unsupported-device intent on a rooted device.
    override fun handleUri(
        context: Context,
        uri: Uri,
        onSuccess: (handleUriResult: HandleUriResult) -> Unit,
        onFailure: (error: SelvemexIDKError) -> Unit,
    ): Intent? = requireInit {
        // The IDK is not supported if the device is rooted
        unsupportedDeviceIntent ?: DynamicLinksLoadingActivity.createActivity(
            context,
            DeepLinkData.DeepLinkParser.fromUri(uri),
            StarterPoint.DEEPLINK,
            onSuccess,
            onFailure,
        )
    }

    // Same as handleUri, except that the whole Intent is passed on as firebaseLinkIntent instead
    // of being parsed from a Uri.
    override fun handleDeepLink(
        context: Context,
        intent: Intent,
        onSuccess: (handleUriResult: HandleUriResult) -> Unit,
        onFailure: (error: SelvemexIDKError) -> Unit,
    ): Intent? = requireInit {
        // The IDK is not supported if the device is rooted
        unsupportedDeviceIntent ?: DynamicLinksLoadingActivity.createActivity(
            context,
            DeepLinkData(firebaseLinkIntent = intent),
            StarterPoint.DEEPLINK,
            onSuccess,
            onFailure,
        )
    }

    override fun handleNewFirebaseToken(token: String) {
        requireInit {
            // Passes the token to MessagingManager with the SDK's notificationService; no
            // rooted-device check is made here.
            MessagingManager.handleNewFirebaseToken(token, sdkProvider().notificationService)
        }
    }

    override fun handleNotification(context: Context, message: RemoteMessage, onSuccess: () -> Unit, onFailure: (SelvemexIDKError) -> Unit) {
        requireInit {
            // Unlike the Intent-returning methods, this starts the warning screen itself and then
            // returns without calling onSuccess or onFailure.
            val intent = unsupportedDeviceIntent
            if (intent != null) {
                // Device is rooted, displays a warning
                if (this.isActivity(context)) {
                    context.startActivity(intent)
                } else {
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK. addFlags changes the stored intent itself, so the
                    // flag stays on it for later callers.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }

                return@requireInit
            }

            MessagingManager.handleNotification(context, message, sdkProvider().notificationService, onSuccess, onFailure)
        }
    }

    /**
     * Return an Intent to start the authenticator management screen
     */
    fun listAuthenticators(
        context: Context,
        onSuccess: (SelvemexIDKResponse) -> Unit,
        onFailure: (SelvemexIDKError) -> Unit,
    ): Intent = requireInit {
        // The IDK is not supported if the device is rooted
        unsupportedDeviceIntent ?: AuthenticatorListActivity.createActivity(
            context,
            { smartCard -> context.startActivity(openWallet(context, smartCard, onSuccess, onFailure)) },
            onFailure,
        )
    }

    fun embeddedSmartCardList(onComplete: (Int, DDYSmartCardListFragment) -> Unit) {
        requireInit {
            // Runs on the main dispatcher in GlobalScope, so onComplete fires after this function
            // has returned; it gets the card count and a fragment built from the same list.
            GlobalScope.launch(Dispatchers.Main) {
                val smartCards = repositoriesInjector.smartCardRepository.fetchAuthenticators()
                onComplete(smartCards.size, DDYSmartCardListFragment.createInstance(smartCards))
            }
        }
    }

    fun embeddedTotpList(onComplete: (DDYTotpListFragment) -> Unit) {
        requireInit {
            // Synchronous, unlike embeddedSmartCardList: onComplete runs before this returns.
            onComplete(DDYTotpListFragment.createInstance())
        }
    }

    fun openWallet(
        context: Context,
        onSuccess: (SelvemexIDKResponse) -> Unit,
        onFailure: (SelvemexIDKError) -> Unit,
    ): Intent = requireInit {
        // The IDK is not supported if the device is rooted
        unsupportedDeviceIntent ?: run {
            // runBlocking holds the calling thread until the fetch finishes, because the result
            // decides which Intent is returned.
            val hasSmartCards = runBlocking { repositoriesInjector.smartCardRepository.fetchAuthenticators().isNotEmpty() }
            val accountAdditionDisabled = servicesInjector.featureFlags.isFeatureFlagEnabled(FeatureFlag.DISABLE_MANUAL_ACCOUNT_ADDITION)

            // Existing smart cards are checked before the flag, so users with accounts reach the
            // wallet even when manual addition is disabled. Example: no cards and the flag on
            // gives the not-allowed screen; no cards and the flag off goes to
            // registerMobileAuthenticator, which reads the flag again and opens email
            // authentication.
            when {
                hasSmartCards ->
                    // Open the wallet without a preselected smart card
                    openWallet(context, null, onSuccess, onFailure)

                accountAdditionDisabled ->
                    openOperationNotAllowed(context, onFailure)

                else ->
                    // Register a mobile authenticator first
                    registerMobileAuthenticator(context, onSuccess, onFailure)
            }
        }
    }

    // Returns the authenticate workflow Intent; a null smartCard means no card is preselected.
    // When the workflow succeeds, the wallet container starts with the same callbacks. No
    // unsupported-device check is made here.
    internal fun openWallet(
        context: Context,
        smartCard: SmartCard?,
        onSuccess: (result: SelvemexIDKResponse) -> Unit,
        onFailure: (error: SelvemexIDKError) -> Unit,
    ): Intent = requireInit {
        return@requireInit AuthenticateWorkflowActivity.createIntent(
            context,
            smartCard,
            WorkflowTransition.DefaultExitTransition,
            { startWalletContainerActivity(context, onSuccess, onFailure) },
            onFailure,
        )
    }

    internal fun openOperationNotAllowed(context: Context, onFailure: (SelvemexIDKError) -> Unit): Intent = requireInit {
        // Configures the not-allowed screen for disabled manual account addition, with
        // ACCOUNT_ADDITION_NOT_ALLOWED as its error; only onFailure is passed on.
        val configuration = OperationNotAllowedConfiguration(
            screenTitle = R.string.feature_disable_manual_account_addition_no_account_screen_title,
            icon = FontIcon("user-slash"),
            text = R.string.feature_disable_manual_account_addition_no_account_title,
            descriptionText = NoAccountDescriptionProvider,
            error = RestrictedOperation.ACCOUNT_ADDITION_NOT_ALLOWED,
        )

        OperationNotAllowedActivity.createActivity(context, configuration, onFailure)
    }

    /**
     * Returns an Intent to register a mobile authenticator, or to the not allowed screen
     * when manual account addition is disabled
     */
    fun registerMobileAuthenticator(
        context: Context,
        onSuccess: (result: SelvemexIDKResponse) -> Unit,
        onFailure: (error: SelvemexIDKError) -> Unit,
    ): Intent = requireInit {
        // The IDK is not supported if the device is rooted
        unsupportedDeviceIntent
            ?: if (servicesInjector.featureFlags.isFeatureFlagEnabled(FeatureFlag.DISABLE_MANUAL_ACCOUNT_ADDITION)) {
                openOperationNotAllowed(context, onFailure)
            } else {
                // After successful email authentication the wallet container is opened with the
                // caller's callbacks.
                AuthenticateEmailActivity.createActivity(
                    context,
                    { startWalletContainerActivity(context, onSuccess, onFailure) },
                    onFailure,
                )
            }
    }

    override fun scanQRCodeFlow(
        context: Context,
        title: String?,
        onSuccess: (handleUriResult: HandleUriResult) -> Unit,
        onFailure: (error: SelvemexIDKError) -> Unit,
    ): Intent? = requireInit {
        // The IDK is not supported if the device is rooted
        unsupportedDeviceIntent ?: QRScannerActivity.createActivity(context, title, onSuccess, onFailure)
    }

    // Fixed string, available without configure.
    fun getIdkVersion(): String = "0.54.0 (1)"

    // Read from the SDK provider without requireInit.
    fun getSdkVersion(): String = sdkProvider().version
}
