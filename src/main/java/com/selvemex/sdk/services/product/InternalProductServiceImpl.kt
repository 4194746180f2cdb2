/*
 * Turns remote product, purchase and web-login resources into the SDK's Product, Purchase,
 * PurchaseStep, PurchaseAction and WebPurchase models and delivers them through success and
 * failure callbacks. Product and web-login lookups go through ProductServiceRemote. Starting,
 * reading and cancelling purchases go through PurchaseServiceRemote, and most action resolutions
 * are passed on to InternalUserService. Mapping code reports bad data by throwing SelvemexSDKError
 * values, which the public methods catch and turn into failure callbacks. The only state is an
 * in-memory record of skipped actions per purchase: skipAction and unskipAction edit it, and
 * createPurchaseActions reads it, so a skip shows only in actions built after it.
 */
package com.selvemex.sdk.services.product

import com.selvemex.sdk.AddressAction
import com.selvemex.sdk.ConfirmationAction
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.IdentificationDocumentAction
import com.selvemex.sdk.InvitationPayload
import com.selvemex.sdk.MobilePhoneNumberAction
import com.selvemex.sdk.NameAddressMatchAction
import com.selvemex.sdk.PersonalDetailsAction
import com.selvemex.sdk.PricingInformation
import com.selvemex.sdk.Product
import com.selvemex.sdk.ProfileMatchAction
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.PurchaseAction
import com.selvemex.sdk.PurchaseActionResolution
import com.selvemex.sdk.PurchaseStep
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.WebPurchase
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource
import com.selvemex.sdk.network.resources.PurchaseStepRemoteResource
import com.selvemex.sdk.network.resources.WebLoginRemoteResource
import com.selvemex.sdk.services.product.remote.ProductServiceRemote
import com.selvemex.sdk.services.product.remote.PurchaseServiceRemote
import com.selvemex.sdk.services.user.InternalUserService
import com.selvemex.sdk.utils.ifNotNullBody
import com.selvemex.sdk.utils.parseDateTimeString
import java.net.MalformedURLException
import java.net.URL

/**
 * Skips live only in this instance's map, so a new instance starts with no action skipped.
 */
internal class InternalProductServiceImpl(
    private val internalProductServiceRemote: ProductServiceRemote,
    private val internalPurchaseServiceRemote: PurchaseServiceRemote,
    private val internalUserService: InternalUserService
) : InternalProductService {
    // Simple class names of skipped actions, keyed by purchase id
    private val skippedActions: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /**
     * Cancelling first starts a purchase for the product to obtain its purchase id, then cancels
     * that id; only a non-null id reaches the cancel call.
     */
    override fun cancelPurchaseForProduct(
        product: Product,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalPurchaseServiceRemote.startPurchaseForProduct(
            productId = product.id,
            success = { purchase ->
                purchase.id.ifNotNullBody(failure) { purchaseId ->
                    internalPurchaseServiceRemote.cancelPurchaseForProduct(purchaseId, success, failure)
                }
            },
            failure = failure
        )
    }

    /**
     * One product with a missing id or name makes mapToProduct throw, so the whole list fails as
     * RemoteServiceError rather than being delivered partially.
     */
    override fun fetchAllProducts(
        success: (List<Product>) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalProductServiceRemote.fetchProducts(
            success = { products ->
                try {
                    // The try also wraps the caller's success callback, so an exception thrown
                    // inside it is reported through failure as well.
                    success(mapToProduct(products))
                } catch (ex: Throwable) {
                    failure(SelvemexSDKError.RemoteServiceError)
                }
            },
            failure = failure
        )
    }

    override fun fetchProductsByScope(
        scope: String,
        success: (List<Product>) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalProductServiceRemote.fetchProductsByScope(
            scope = scope,
            success = { products ->
                if (products.isEmpty()) {
                    failure(SelvemexSDKError.NotFound)
                } else {
                    try {
                        success(mapToProduct(products))
                    } catch (ex: Throwable) {
                        failure(SelvemexSDKError.RemoteServiceError)
                    }
                }
            },
            failure = failure
        )
    }

    override fun fetchPurchaseURL(
        product: Product,
        purchaseId: String?,
        success: (URL) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalProductServiceRemote.fetchPurchaseURL(
            productId = product.id,
            purchaseId = purchaseId,
            success = { webLogin ->
                try {
                    success(URL(webLogin.web_login_url))
                } catch (e: MalformedURLException) {
                    // A web login URL that java.net.URL cannot parse is reported as a remote
                    // error, not as invalid input.
                    failure(SelvemexSDKError.RemoteServiceError)
                }
            },
            failure = { error ->
                // An invalid product id in a form error is reported as invalid input
                if (error is SelvemexSDKError.FormError) {
                    // For example, a form error whose items include the key "product_id_invalid"
                    // becomes InvalidInput, while a form error without that key is passed on
                    // unchanged.
                    val hasInvalidProductId = error.errorItems.any { it.key == "product_id_invalid" }
                    failure(if (hasInvalidProductId) SelvemexSDKError.InvalidInput else error)
                } else {
                    failure(error)
                }
            }
        )
    }

    override fun fetchProductById(
        id: String,
        success: (Product) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Mapping and error conversion for the single product are done in deliverProduct, shared
        // with the lookup by company reference.
        internalProductServiceRemote.fetchProduct(
            id = id,
            success = { product -> deliverProduct(product, success, failure) },
            failure = failure
        )
    }

    override fun fetchProductByCompanyExternalReference(
        companyExternalReference: String,
        success: (Product) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalProductServiceRemote.fetchProductByCompanyExternalReference(
            companyExternalReference = companyExternalReference,
            success = { product -> deliverProduct(product, success, failure) },
            failure = failure
        )
    }

    /**
     * The invitation names the product it is for.
     */
    override fun fetchProductByInvitation(
        invitationPayload: InvitationPayload,
        success: (Product) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) = fetchProductById(invitationPayload.productId, success, failure)

    override fun fetchWebPurchase(
        companyExternalReference: String,
        success: (WebPurchase) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The request carries only the company external reference, and the purchase id comes back
        // in the web login response.
        internalProductServiceRemote.fetchWebLogin(
            WebLoginRemoteResource(company_external_reference = companyExternalReference),
            success = { webLogin -> deliverWebPurchase(webLogin, success, failure) },
            failure = failure
        )
    }

    /**
     * Unlike the other overloads, this one puts the caller's purchaseId into the WebPurchase, not
     * an id returned by the server, and it inherits fetchPurchaseURL's error conversion.
     */
    override fun fetchWebPurchase(
        product: Product,
        purchaseId: String?,
        success: (WebPurchase) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) = fetchPurchaseURL(product, purchaseId, { url -> success(WebPurchase(purchaseId, url.toString())) }, failure)

    override fun fetchWebPurchase(
        invitationPayload: InvitationPayload,
        success: (WebPurchase) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The request is built from the invitation's product id and invitation code, and the
        // purchase id comes back in the response.
        internalProductServiceRemote.fetchWebLogin(
            WebLoginRemoteResource(product_id = invitationPayload.productId, invitation_code = invitationPayload.invitationCode),
            success = { webLogin -> deliverWebPurchase(webLogin, success, failure) },
            failure = failure
        )
    }

    // A product that cannot be mapped is reported as RemoteServiceError, as in the product lists.
    private fun deliverProduct(product: ProductRemoteResource, success: (Product) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The single product is wrapped in a list so that the same mapping rules as the list
        // methods apply.
        val mapped = try {
            mapToProduct(listOf(product)).first()
        } catch (ex: Throwable) {
            // Returning here keeps success outside the try, so, unlike the list methods,
            // exceptions thrown by the caller's success callback are not turned into a failure.
            return failure(SelvemexSDKError.RemoteServiceError)
        }
        success(mapped)
    }

    // The purchase id is the one the web login was made for; null when it opens no purchase yet.
    private fun deliverWebPurchase(webLogin: WebLoginRemoteResource, success: (WebPurchase) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // A web login without a URL goes to failure instead of producing a WebPurchase.
        webLogin.web_login_url.ifNotNullBody(failure) { url ->
            success(WebPurchase(webLogin.purchase_id, url))
        }
    }

    /**
     * Two remote calls are chained: the purchase is started, then its progress is read. Dates,
     * state and company name come from the started purchase, while the id and steps come from the
     * progress response.
     */
    override fun purchaseProduct(
        product: Product,
        success: (Purchase) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalPurchaseServiceRemote.startPurchaseForProduct(
            productId = product.id,
            success = { createdPurchase ->
                val createdPurchaseId = createdPurchase.id ?: return@startPurchaseForProduct failure(SelvemexSDKError.RemoteServiceError)
                internalPurchaseServiceRemote.getPurchaseProgress(
                    purchaseId = createdPurchaseId,
                    success = { purchaseProgress ->
                        try {
                            // The progress id is required, while the steps are built with the
                            // started purchase's id so that skip lookups use that key.
                            val purchase = Purchase(
                                id = purchaseProgress.id ?: throw SelvemexSDKError.RemoteServiceError,
                                productId = product.id,
                                updatedAt = createdPurchase.updated_at.parseDateTimeString(),
                                createdAt = createdPurchase.created_at.parseDateTimeString(),
                                state = Purchase.State.fromString(createdPurchase.status),
                                companyName = createdPurchase.company_name,
                                steps = getPurchaseSteps(createdPurchaseId, purchaseProgress.steps)
                            )
                            success(purchase)
                        } catch (ex: Throwable) {
                            // Every throw from this mapping is reported as NotSupported, including
                            // a missing progress id (thrown as RemoteServiceError), an unknown
                            // action id from createPurchaseActions, and anything thrown by the
                            // success callback.
                            failure(SelvemexSDKError.NotSupported)
                        }
                    },
                    failure = failure
                )
            },
            failure = failure
        )
    }

    override fun resolveAction(
        actionResolution: PurchaseActionResolution,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Each resolution type goes to its own handler; confirmation goes straight to the purchase
        // remote, and any other resolution type fails with InvalidInput.
        when (actionResolution) {
            is PersonalDetailsActionResolution ->
                internalUserService.addPersonalDetails(actionResolution.personalDetails, success, failure)
            is IdentificationDocumentActionResolution ->
                internalUserService.uploadIdentificationDocument(actionResolution.documents, actionResolution.progress, success, failure)
            is ConfirmActionResolution ->
                internalPurchaseServiceRemote.confirmPurchaseAction(
                    actionResolution.purchaseId,
                    actionResolution.actionsToConfirm.map {
                        // These strings are the same action ids that createPurchaseActions
                        // recognises. The when covers every Attribute constant, so adding a
                        // constant requires a new mapping here.
                        when (it) {
                            UserProfile.Attribute.ADDRESS -> "address"
                            UserProfile.Attribute.DETAILS -> "person_detail"
                            UserProfile.Attribute.PHONE -> "mobile_phone_number"
                        }
                    },
                    success,
                    failure
                )
            is AddressDetailsResolution ->
                internalUserService.addAddress(actionResolution.addressDetails, success, failure)
            is MobilePhoneNumberActionResolution ->
                internalUserService.confirmPhoneNumber(mobilePhone = actionResolution.mobilePhone, confirmationCode = actionResolution.confirmationCode, success, failure)
            else ->
                failure(SelvemexSDKError.InvalidInput)
        }
    }

    override fun skipAction(action: PurchaseAction) {
        // Non-skippable actions are ignored silently, without reporting anything to the caller.
        if (action.skippable) {
            // The set for a purchase is created on its first skip.
            skippedActions[action.purchaseId] ?: run { skippedActions[action.purchaseId] = mutableSetOf() }

            // Actions are recorded by class simple name, so all actions of the same class within
            // one purchase share one flag. Adding the same name twice has no further effect.
            skippedActions[action.purchaseId]?.add(action.javaClass.simpleName)
        }
    }

    override fun unskipAction(action: PurchaseAction) {
        // Unskipping does not check skippable, and removing a name that was never skipped does
        // nothing. Sets left empty stay in the map.
        skippedActions[action.purchaseId]?.remove(action.javaClass.simpleName)
    }

    /**
     * A missing steps list gives an empty list, and a step without a name gets an empty name.
     */
    private fun getPurchaseSteps(purchaseId: String, steps: List<PurchaseStepRemoteResource>?): List<PurchaseStep> {
        return steps?.map {
            PurchaseStep(
                name = it.name ?: "",
                state = PurchaseStep.State.fromString(it.status),
                actions = createPurchaseActions(purchaseId, it.actions)
            )
        } ?: emptyList()
    }

    /**
     * A missing product id or name, or a listed purchase without an id or product id, throws
     * InvalidInput and aborts the mapping of the whole list. Purchases listed under a product
     * carry no steps.
     */
    private fun mapToProduct(products: List<ProductRemoteResource>): List<Product> {
        return products.map { productRemote ->
            val purchases = productRemote.purchases?.map {
                Purchase(
                    id = it.id ?: throw SelvemexSDKError.InvalidInput,
                    productId = it.product_id ?: throw SelvemexSDKError.InvalidInput,
                    updatedAt = it.updated_at.parseDateTimeString(),
                    createdAt = it.created_at.parseDateTimeString(),
                    state = Purchase.State.fromString(it.status),
                    companyName = it.company_name,
                    steps = null
                )
            } ?: emptyList()

            Product(
                id = productRemote.id ?: throw SelvemexSDKError.InvalidInput,
                name = productRemote.name ?: throw SelvemexSDKError.InvalidInput,
                shortDescription = productRemote.small_description,
                description = productRemote.description,
                state = Product.State.fromString(productRemote.status),
                logoUrl = try {
                    // A missing or unparseable logo URL gives a null logoUrl instead of failing
                    // the product.
                    URL(productRemote.logo_url)
                } catch (ignored: Exception) {
                    null
                },
                targetAudience = Product.TargetAudience.fromString(productRemote.target_audience),
                pricingInformation = toPricingInformation(
                    billingType = productRemote.billing_type,
                    billingInterval = productRemote.billing_interval,
                    billingIntervalCount = productRemote.billing_interval_count,
                    priceInCents = productRemote.price_in_cents,
                    priceCurrency = productRemote.price_currency
                ),
                purchases = purchases
            )
        }
    }

    /**
     * Pricing exists only when billingType is present; without it the product's pricingInformation
     * is null, whatever the other fields hold.
     */
    private fun toPricingInformation(
        billingType: String?,
        billingInterval: String?,
        billingIntervalCount: Int?,
        priceInCents: Int?,
        priceCurrency: String?
    ) = billingType?.run {
        PricingInformation(
            billingType = PricingInformation.BillingType.fromString(this),
            frequency = try {
                // An interval that Frequency cannot parse leaves frequency null.
                // BillingType.fromString has no such guard, so its exceptions reach the caller's
                // catch.
                PricingInformation.Frequency.fromString(billingInterval)
            } catch (e: Exception) {
                null
            },
            billingIntervalCount = billingIntervalCount,
            priceInCents = priceInCents,
            priceCurrency = priceCurrency
        )
    }

    private fun createPurchaseActions(purchaseId: String, actions: List<PurchaseActionRemoteResource>?): List<PurchaseAction> {
        // Each remote action id selects an action class, and that class's simple name is the key
        // isActionSkipped checks. It must match the javaClass.simpleName that skipAction stores. A
        // missing or unrecognised id throws NotSupported, which fails the whole step list.
        return actions?.map { action ->
            when (action.id ?: throw SelvemexSDKError.NotSupported) {
                "address" ->
                    AddressAction(
                        purchaseId,
                        action,
                        isActionSkipped(purchaseId, AddressAction::class.java.simpleName))
                "person_detail" ->
                    PersonalDetailsAction(
                        purchaseId,
                        action,
                        isActionSkipped(purchaseId, PersonalDetailsAction::class.java.simpleName))
                "mobile_phone_number" -> MobilePhoneNumberAction(
                    purchaseId,
                    action,
                    isActionSkipped(purchaseId, MobilePhoneNumberAction::class.java.simpleName)
                )
                "profile_match" -> ProfileMatchAction(
                    purchaseId,
                    action,
                    isActionSkipped(purchaseId, ProfileMatchAction::class.java.simpleName)
                )
                "name_address_match" -> NameAddressMatchAction(
                    purchaseId,
                    action,
                    isActionSkipped(purchaseId, NameAddressMatchAction::class.java.simpleName)
                )
                "identification_document" -> IdentificationDocumentAction(
                    purchaseId,
                    action,
                    isActionSkipped(purchaseId, IdentificationDocumentAction::class.java.simpleName)
                )
                "confirmation" -> ConfirmationAction(
                    purchaseId,
                    action,
                    isActionSkipped(purchaseId, ConfirmationAction::class.java.simpleName)
                )
                else -> throw SelvemexSDKError.NotSupported
            }
        } ?: emptyList()
    }

    /**
     * A purchase with no recorded skips yields false for every action name.
     */
    private fun isActionSkipped(purchaseId: String, actionName: String) =
        skippedActions[purchaseId]?.contains(actionName) ?: false
}
