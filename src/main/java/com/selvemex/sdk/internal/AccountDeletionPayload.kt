/*
 * Wires the SDK together: it keeps the API client and config, opens one writable database, and
 * builds the API services, data sources, repositories, managers and service implementations that
 * its public getters return. Most members are Kotlin lazy delegates, so asking for a service
 * builds only the chain it depends on, once, and later reads return that same instance. API
 * services come from ApiClient, and the authorized ones also receive the shared sessionStore. The
 * analytics members, urlParser and remoteConfigRepository are built eagerly during construction.
 * Two companion helpers turn fixed tables into the string arguments for the evidence and
 * user-profile APIs.
 */
package com.selvemex.sdk.internal

import android.content.Context
import android.view.ViewConfiguration
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.NotificationService
import com.selvemex.sdk.ProductService
import com.selvemex.sdk.RegistrationService
import com.selvemex.sdk.SmartCardService
import com.selvemex.sdk.TOTPService
import com.selvemex.sdk.URLActionService
import com.selvemex.sdk.UserService
import com.selvemex.sdk.jwt.SDKConfig
import java.lang.ref.WeakReference
import kotlinx.coroutines.m0_2

/** Builds the SDK's service implementations and their dependencies; most of them are created on first use. */
class AccountDeletionPayload(context: Context, private val apiClient: ApiClient, private val config: SDKConfig) {
    /**
     * Holds the application context only weakly; each contextRef.get()!! below (database,
     * localAuthorizationService, smartCardManager) throws NullPointerException if that context is
     * gone by the time it runs.
     */
    private val contextRef = WeakReference(context.applicationContext)
    /**
     * Opened eagerly at construction and shared by DeviceKeyDao, DeviceKeyStore, CredentialDao,
     * ErrorItem and AnalyticsEventDao, so all of them use this one handle.
     */
    private val database = DatabaseHelper(contextRef.get()!!).writableDatabase
    /**
     * One AccountRecoveryService instance goes to deviceKeyManager, localDataStore,
     * credentialManager, totpManager and smartCardManager, so they all receive the same object.
     */
    private val accountRecoveryComponent: AccountRecoveryService by lazy { AccountRecoveryService() }
    /**
     * Unauthenticated APIs go through ApiClient.createService; the unchecked cast throws
     * ClassCastException on first access if the returned object does not implement the requested
     * interface.
     */
    private val commonApi: CommonApi by lazy { ApiClient.createService(apiClient, CommonApi::class.java) as CommonApi }
    private val accountRecoveryApi: AccountRecoveryApi by lazy {
        ApiClient.createService(apiClient, AccountRecoveryApi::class.java) as AccountRecoveryApi
    }
    private val addressAction: AddressAction by lazy {
        // Authorized APIs are built with sessionStore, so first access to any of them also creates
        // sessionStore. Reading sessionStore before its declaration works only because both are
        // lazy and resolved at first use.
        ApiClient.createAuthorizedService(apiClient, sessionStore, AddressAction::class.java) as AddressAction
    }
    private val statusApi: StatusApi by lazy { ApiClient.createService(apiClient, StatusApi::class.java) as StatusApi }
    private val referenceDataApi: ReferenceDataApi by lazy {
        ApiClient.createService(apiClient, ReferenceDataApi::class.java) as ReferenceDataApi
    }
    private val remoteConfigApi: RemoteConfigApi by lazy {
        ApiClient.createService(apiClient, RemoteConfigApi::class.java) as RemoteConfigApi
    }
    /**
     * Created from config once and reused by every authorized API and by the repositories and
     * managers that take it.
     */
    private val sessionStore: SessionStore by lazy { SessionStore(config) }
    private val userApi: UserApi by lazy {
        ApiClient.createAuthorizedService(apiClient, sessionStore, UserApi::class.java) as UserApi
    }
    private val certificateRemoteSource: CertificateRemoteSource by lazy {
        CertificateRemoteSource(
            ApiClient.createAuthorizedService(apiClient, sessionStore, CertificateApi::class.java) as CertificateApi
        )
    }
    private val challengeRemoteSource: ChallengeRemoteSource by lazy {
        ChallengeRemoteSource(ApiClient.createService(apiClient, ChallengeApi::class.java) as ChallengeApi)
    }
    private val accountApi: AccountApi by lazy {
        ApiClient.createAuthorizedService(apiClient, sessionStore, AccountApi::class.java) as AccountApi
    }
    private val authorizationInfo: AuthorizationInfo by lazy {
        ApiClient.createService(apiClient, AuthorizationInfo::class.java) as AuthorizationInfo
    }
    private val registrationApi: RegistrationApi by lazy {
        ApiClient.createService(apiClient, RegistrationApi::class.java) as RegistrationApi
    }
    private val productApi: ProductApi by lazy {
        ApiClient.createAuthorizedService(apiClient, sessionStore, ProductApi::class.java) as ProductApi
    }
    private val purchaseApi: PurchaseApi by lazy {
        ApiClient.createAuthorizedService(apiClient, sessionStore, PurchaseApi::class.java) as PurchaseApi
    }
    /**
     * Unlike its neighbours, built through the instance method apiClient.create, with no cast and
     * no sessionStore.
     */
    private val productCatalogApi: ProductCatalogApi by lazy { apiClient.create(ProductCatalogApi::class.java) }
    private val appStatusApi: AppStatusApi by lazy {
        ApiClient.createService(apiClient, AppStatusApi::class.java) as AppStatusApi
    }
    private val productStatusApi: ProductStatusApi by lazy {
        ApiClient.createAuthorizedService(apiClient, sessionStore, ProductStatusApi::class.java) as ProductStatusApi
    }
    private val authorizationApi: AuthorizationApi by lazy {
        ApiClient.createAuthorizedService(apiClient, sessionStore, AuthorizationApi::class.java) as AuthorizationApi
    }
    private val sessionApi: SessionApi by lazy {
        ApiClient.createAuthorizedService(apiClient, sessionStore, SessionApi::class.java) as SessionApi
    }
    private val evidenceApi: EvidenceApi by lazy {
        val client = apiClient
        val out = arrayOfNulls<Any>(1)
        // The second argument to createConfiguredService is produced at runtime:
        // decodeEvidenceApiArgument writes a String into out[0], using an offset derived from
        // ViewConfiguration's minimum fling velocity shifted right by 16.
        decodeEvidenceApiArgument(null, null, 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), "", out)
        // The helper either stores a String in out[0] or throws before storing, so this cast is
        // reached only with a String; the value is interned before use.
        client.createConfiguredService(EvidenceApi::class.java, (out[0] as String).intern())
    }
    private val userProfileApi: UserProfileApi by lazy {
        val client = apiClient
        val store = sessionStore
        val out = arrayOfNulls<Any>(1)
        // Same pattern as evidenceApi, but with decodeUserProfileApiArgument and an offset of 126
        // minus the value from Process.getGidForName; the interned result and sessionStore go to
        // createConfiguredAuthorizedService.
        decodeUserProfileApiArgument(null, null, 126 - android.os.Process.getGidForName(""), "", out)
        client.createConfiguredAuthorizedService(store, UserProfileApi::class.java, (out[0] as String).intern())
    }
    /**
     * First access builds the whole chain behind this impl: userRepository, which in turn creates
     * smartCardManager, loginServiceImpl and sessionStore.
     */
    private val userServiceImpl: UserServiceImpl by lazy { UserServiceImpl(userRepository) }
    private val totpServiceImpl: TOTPServiceImpl by lazy { TOTPServiceImpl(totpRepository) }
    private val accountRecoveryServiceImpl: AccountRecoveryServiceImpl by lazy {
        AccountRecoveryServiceImpl(accountRecoveryRepository)
    }
    private val evidenceServiceImpl: EvidenceServiceImpl by lazy {
        EvidenceServiceImpl(EvidenceRepository(EvidenceRemoteDataSource(evidenceApi, EvidenceMapper())))
    }
    /**
     * LoginRepository receives smartCardManager and accountManager, so the first login access also
     * builds both managers and the database-backed key and credential stores behind them.
     */
    private val loginServiceImpl: LoginServiceImpl by lazy {
        LoginServiceImpl(
            LoginRepository(
                LoginRemoteDataSource(commonApi, DeviceInfoProvider()),
                sessionStore,
                smartCardManager,
                accountManager
            )
        )
    }
    private val smartCardServiceImpl: SmartCardServiceImpl by lazy { SmartCardServiceImpl(smartCardManager) }
    private val registrationServiceImpl: RegistrationServiceImpl by lazy {
        RegistrationServiceImpl(
            RegistrationRepository(RegistrationRemoteDataSource(registrationApi, commonApi), sessionStore)
        )
    }
    private val notificationServiceImpl: NotificationServiceImpl by lazy {
        // Needs three managers plus sessionStore, so first access to notificationService builds
        // accountManager, credentialManager and deviceKeyManager if nothing has yet.
        NotificationServiceImpl(NotificationRepository(accountManager, credentialManager, deviceKeyManager, sessionStore))
    }
    /**
     * Depends on userRepository, so product access indirectly constructs smartCardManager and
     * loginServiceImpl too.
     */
    private val productRepository: ProductRepository by lazy {
        ProductRepository(
            ProductRemoteDataSource(productApi, productCatalogApi, purchaseApi),
            ProductStatusRemoteDataSource(productStatusApi),
            userRepository
        )
    }
    private val accountRecoveryRepository: AccountRecoveryRepository by lazy {
        AccountRecoveryRepository(AccountRecoveryRemoteDataSource(accountRecoveryApi, addressAction), sessionStore)
    }
    private val productServiceImpl: ProductServiceImpl by lazy { ProductServiceImpl(productRepository) }
    private val urlActionApi: UrlActionApi by lazy {
        ApiClient.createService(apiClient, UrlActionApi::class.java) as UrlActionApi
    }
    private val urlActionRemoteDataSource: UrlActionRemoteDataSource by lazy { UrlActionRemoteDataSource(urlActionApi) }
    /**
     * Built eagerly rather than lazily, and read only by the UrlActionRepository below.
     */
    private val urlParser: UrlParser = DefaultUrlParser()
    private val urlActionServiceImpl: URLActionServiceImpl by lazy {
        URLActionServiceImpl(UrlActionRepository(config, urlActionRemoteDataSource, urlParser))
    }
    /**
     * The public authorizationService getter returns this AccountDeactivationPayload instance.
     */
    private val authorizationServiceImpl: AccountDeactivationPayload by lazy {
        AccountDeactivationPayload(AuthorizationRepository(AuthorizationRemoteDataSource(authorizationApi)))
    }
    /**
     * Kept apart from the public authorizationService; it needs the live application context and
     * is read only by deviceSecurityServiceImpl.
     */
    private val localAuthorizationService: AuthorizationService by lazy { AuthorizationService(contextRef.get()!!) }
    private val deviceSecurityServiceImpl: DeviceSecurityServiceImpl by lazy {
        DeviceSecurityServiceImpl(localAuthorizationService)
    }
    /**
     * This initializer forces accountManager, certificateRemoteSource, challengeRemoteSource,
     * smartCardFactory, deviceKeyManager, sessionStore, accountRecoveryComponent,
     * nfcAdapterProvider and credentialManager. None of those initializers reads smartCardManager;
     * adding such a back-reference would re-enter this lazy on the same thread and recurse until
     * StackOverflowError.
     */
    private val smartCardManager: SmartCardManager by lazy {
        // One SmartCardSession goes to both the remote data source and the manager, so both work
        // on the same session object.
        val session = SmartCardSession()
        val firstAccountManager = accountManager
        val remoteDataSource = SmartCardRemoteDataSource(
            certificateRemoteSource,
            challengeRemoteSource,
            session,
            smartCardFactory
        )
        val keyManager = deviceKeyManager
        val store = sessionStore
        val recoveryComponent = accountRecoveryComponent
        val nfcReader = NfcReader(nfcAdapterProvider)
        // The same lazy accountManager instance as firstAccountManager; SmartCardManager receives
        // it in two parameter slots.
        val secondAccountManager = accountManager
        val credentials = credentialManager
        val appContext = contextRef.get()!!
        SmartCardManager(
            firstAccountManager,
            remoteDataSource,
            keyManager,
            credentials,
            store,
            session,
            nfcReader,
            recoveryComponent,
            secondAccountManager,
            appContext
        )
    }
    /**
     * The DAO and the key store both use the shared database; the key store also receives
     * sessionStore.
     */
    private val deviceKeyManager: DeviceKeyManager by lazy {
        DeviceKeyManager(
            DeviceKeyDao(database),
            DeviceKeyStore(database, sessionStore),
            accountRecoveryComponent,
            credentialDao
        )
    }
    private val localDataStore: LocalDataStore by lazy { LocalDataStore(accountRecoveryComponent) }
    private val credentialManager: CredentialManager by lazy {
        CredentialManager(credentialDao, accountRecoveryComponent, sessionStore)
    }
    /**
     * Shared by credentialManager and deviceKeyManager, so both go through one DAO.
     */
    private val credentialDao: CredentialDao by lazy { CredentialDao(database) }
    /**
     * Depends on deviceSecurityServiceImpl, so building it also creates localAuthorizationService
     * and needs the application context.
     */
    private val accountManager: AccountManager by lazy {
        val remoteDataSource = AccountRemoteDataSource(
            accountApi,
            authorizationInfo,
            deviceSecurityServiceImpl,
            localDataStore
        )
        AccountManager(credentialManager, remoteDataSource)
    }
    /**
     * Takes loginServiceImpl, and loginServiceImpl does not take userRepository, so this chain has
     * no cycle.
     */
    private val userRepository: UserRepository by lazy {
        UserRepository(
            UserRemoteDataSource(userApi, userProfileApi),
            smartCardManager,
            loginServiceImpl,
            sessionStore
        )
    }
    /**
     * Declared before totpManager without harm, because lazy delegates resolve at first access,
     * not in declaration order.
     */
    private val totpRepository: TotpRepository by lazy { TotpRepository(totpManager) }
    private val totpManager: TotpManager by lazy { TotpManager(ErrorItem(database), accountRecoveryComponent) }
    private val appStatusServiceImpl: AppStatusServiceImpl by lazy { AppStatusServiceImpl(appStatusApi) }
    private val statusServiceImpl: StatusServiceImpl by lazy { StatusServiceImpl(statusApi) }
    private val referenceDataServiceImpl: ReferenceDataServiceImpl by lazy {
        // A fresh DeviceInfoProvider, separate from the one inside LoginRemoteDataSource.
        ReferenceDataServiceImpl(referenceDataApi, DeviceInfoProvider())
    }
    private val nfcAdapterProvider: NfcAdapterProvider by lazy { NfcAdapterProvider() }
    private val sessionServiceImpl: SessionServiceImpl by lazy { SessionServiceImpl(sessionApi) }
    private val smartCardFactory: SmartCardFactory by lazy { SmartCardFactory() }
    /**
     * From here through analyticsService, properties are built while the constructor runs, in
     * declaration order; an eager initializer may read only lazies declared above it, because a
     * lazy delegate declared below does not exist yet.
     */
    private val analyticsEventSender: Attachment =
        AnalyticsEventSender(ApiClient.createService(apiClient, AnalyticsApi::class.java) as AnalyticsApi)
    /**
     * The lambda captures the constructor's context argument itself, not contextRef, so this
     * provider keeps a strong reference to whatever context was passed in.
     */
    private val addressDetails: AddressDetails = AnalyticsContextProvider { context }
    private val analyticsEventStore: AnalyticsService = AnalyticsService(AnalyticsEventDao(database))
    private val analyticsBatchConfig: AnalyticsBatchConfig = AnalyticsBatchConfig()

    /**
     * The only public service built eagerly; m0_2.c is passed through as its last argument.
     */
    val analyticsService: com.selvemex.sdk.AnalyticsService = AnalyticsServiceImpl(
        addressDetails,
        analyticsEventSender,
        analyticsEventStore,
        analyticsBatchConfig,
        m0_2.c
    )

    /**
     * Eager: it reads remoteConfigApi at construction, which is legal because that lazy is
     * declared above, and so creates the RemoteConfigApi service immediately instead of on first
     * use.
     */
    private val remoteConfigRepository: RemoteConfigRepository = RemoteConfigRepository(remoteConfigApi)
    private val remoteConfigServiceImpl: RemoteConfigServiceImpl by lazy { RemoteConfigServiceImpl(remoteConfigRepository) }

    /**
     * Each getter reads its lazy on every call; the first call builds the impl and its
     * dependencies, later calls return that same instance.
     */
    val registrationService: RegistrationService get() = registrationServiceImpl
    val accountRecoveryService: com.selvemex.sdk.AccountRecoveryService get() = accountRecoveryServiceImpl
    val statusService: StatusService get() = statusServiceImpl
    val notificationService: NotificationService get() = notificationServiceImpl
    val authorizationService: com.selvemex.sdk.AuthorizationService get() = authorizationServiceImpl
    val productService: ProductService get() = productServiceImpl
    val referenceDataService: ReferenceDataService get() = referenceDataServiceImpl
    val totpService: TOTPService get() = totpServiceImpl
    val urlActionService: URLActionService get() = urlActionServiceImpl
    val deviceSecurityService: DeviceSecurityService get() = deviceSecurityServiceImpl
    val remoteConfigService: RemoteConfigService get() = remoteConfigServiceImpl
    val smartCardService: SmartCardService get() = smartCardServiceImpl
    val userService: UserService get() = userServiceImpl
    val loginService: LoginService get() = loginServiceImpl
    val sessionService: SessionService get() = sessionServiceImpl
    val appStatusService: AppStatusService get() = appStatusServiceImpl
    val evidenceService: com.selvemex.sdk.EvidenceService get() = evidenceServiceImpl

    /**
     * Holds the lookup tables, subtraction bases and branch flags used by the two helpers that
     * produce API arguments.
     */
    private companion object {
        /**
         * Read only by decodeEvidenceApiArgument, together with EVIDENCE_API_BASE, which is
         * subtracted from each looked-up char.
         */
        private val EVIDENCE_API_TABLE = charArrayOf('\u010a', '\u00c6')
        private const val EVIDENCE_API_BASE = 148
        /**
         * The two flags pick the input a helper reads: bytes when the first is true, otherwise
         * chars when the second is, otherwise the int array.
         */
        private val evidenceApiUsesBytes = true
        private val evidenceApiUsesChars = true

        /**
         * Read only by decodeUserProfileApiArgument, in the same roles as the evidence table and
         * base.
         */
        private val USER_PROFILE_API_TABLE = charArrayOf('\u0168', '\u0124')
        private const val USER_PROFILE_API_BASE = 242
        private val userProfileApiUsesBytes = true
        private val userProfileApiUsesChars = true

        /**
         * Builds a String from the input in reverse: output position i comes from input element
         * length-1-i, which is shifted by offset (added for bytes, subtracted for chars and ints),
         * used as a table index, and that table char minus base becomes the output char. For a
         * three-element input, positions 0, 1, 2 read elements 2, 1, 0. A shifted value outside
         * the table throws ArrayIndexOutOfBoundsException, and a null input on the chosen branch
         * throws NullPointerException, leaving out[0] unset.
         */
        private fun decodeEvidenceApiArgument(
            ints: IntArray?,
            chars: String?,
            offset: Int,
            bytesSource: String?,
            out: Array<Any?>
        ) {
            // Both conversions happen before taking the lock; only the input for the branch chosen
            // below is then used.
            val bytes = bytesSource?.toByteArray(charset(""))
            val charArray = chars?.toCharArray()
            // The loop counter and length live in the shared fields EvidenceService.index and
            // EvidenceService.length; both helpers use those fields under this same lock, so calls
            // from different threads are serialized instead of overwriting each other's counters.
            val result = synchronized(EvidenceService.lock) {
                val table = EVIDENCE_API_TABLE
                val base = EVIDENCE_API_BASE
                if (evidenceApiUsesBytes) {
                    EvidenceService.length = bytes!!.size
                    val decoded = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        // Byte plus Int gives an Int index, and Char minus Int gives a Char, so no
                        // explicit conversion is needed.
                        decoded[position] = table[bytes[EvidenceService.length - 1 - position] + offset] - base
                        // The counter is written back to the shared field each step rather than
                        // kept in a local, so the whole loop must stay under the lock.
                        EvidenceService.index = position + 1
                    }
                    String(decoded)
                } else if (evidenceApiUsesChars) {
                    EvidenceService.length = charArray!!.size
                    val decoded = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        // Here the char's code has offset subtracted, the opposite sign from the
                        // byte branch.
                        decoded[position] = table[charArray[EvidenceService.length - 1 - position].code - offset] - base
                        EvidenceService.index = position + 1
                    }
                    String(decoded)
                } else {
                    EvidenceService.length = ints!!.size
                    val decoded = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        decoded[position] = table[ints[EvidenceService.length - 1 - position] - offset] - base
                        EvidenceService.index = position + 1
                    }
                    String(decoded)
                }
            }
            // Written only after the lock is released; callers read out[0] and cast it to String.
            out[0] = result
        }

        /**
         * Same reverse table lookup as decodeEvidenceApiArgument, but with USER_PROFILE_API_TABLE
         * and USER_PROFILE_API_BASE; it shares EvidenceService's lock and counter fields with that
         * helper.
         */
        private fun decodeUserProfileApiArgument(
            ints: IntArray?,
            chars: String?,
            offset: Int,
            bytesSource: String?,
            out: Array<Any?>
        ) {
            val bytes = bytesSource?.toByteArray(charset(""))
            val charArray = chars?.toCharArray()
            val result = synchronized(EvidenceService.lock) {
                val table = USER_PROFILE_API_TABLE
                val base = USER_PROFILE_API_BASE
                if (userProfileApiUsesBytes) {
                    EvidenceService.length = bytes!!.size
                    val decoded = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        decoded[position] = table[bytes[EvidenceService.length - 1 - position] + offset] - base
                        EvidenceService.index = position + 1
                    }
                    String(decoded)
                } else if (userProfileApiUsesChars) {
                    EvidenceService.length = charArray!!.size
                    val decoded = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        decoded[position] = table[charArray[EvidenceService.length - 1 - position].code - offset] - base
                        EvidenceService.index = position + 1
                    }
                    String(decoded)
                } else {
                    EvidenceService.length = ints!!.size
                    val decoded = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        decoded[position] = table[ints[EvidenceService.length - 1 - position] - offset] - base
                        EvidenceService.index = position + 1
                    }
                    String(decoded)
                }
            }
            out[0] = result
        }
    }
}
