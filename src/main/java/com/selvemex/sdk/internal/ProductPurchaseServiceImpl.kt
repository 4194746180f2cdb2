/*
 * Implements the SDK's product and purchase operations on top of the remote product and purchase
 * services and the internal user service, all through success and failure callbacks. Product
 * fetches convert remote resources into Product models, and any parse error is reported as
 * RemoteServiceError. Purchase flows first create a purchase remotely, then either cancel it or
 * load its details. Action resolutions are dispatched by type to user-service or purchase-step
 * calls. An in-memory map of skipped action class names per purchase id is written by skipAction
 * and unskipAction, and it sets the skipped flag when actions are parsed.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AddressAction
import com.selvemex.sdk.ConfirmationAction
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.IdentificationDocumentAction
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
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource
import com.selvemex.sdk.network.resources.PurchaseStepRemoteResource
import java.net.URL

internal class ProductPurchaseServiceImpl(
    private val internalProductServiceRemote: ProductRemoteService,
    private val internalPurchaseServiceRemote: PurchaseRemoteService,
    private val internalUserService: InternalUserService
) : ProductPurchaseService {

    // Simple class names of skipped actions, per purchase id
    private val skippedActions: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /**
     * Creates a new purchase for the product and then cancels that new purchase by its id. A
     * failure in either remote call goes to failure, and success is wrapped in StartActionWrapper
     * for the cancel call.
     */
    override fun cancelPurchaseForProduct(product: Product, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) = internalPurchaseServiceRemote.createPurchase(
        product.id,
        { purchase -> internalPurchaseServiceRemote.cancelPurchase(purchase.id, StartActionWrapper(success), failure) },
        failure
    )

    /**
     * A missing id or name makes parseProducts throw, and the catch turns any such throw into
     * RemoteServiceError. Transport errors reach failure directly.
     */
    override fun fetchAllProducts(success: (List<Product>) -> Unit, failure: (SelvemexSDKError) -> Unit) = internalProductServiceRemote.fetchAllProducts({ products ->
        try {
            success(parseProducts(products))
        }
        catch (_: Throwable) {
            failure(SelvemexSDKError.RemoteServiceError)
        }
    }, failure)

    /**
     * Uses the same parsing and error mapping as fetchAllProducts, limited to products of the
     * given scope.
     */
    override fun fetchProductsByScope(scope: String, success: (List<Product>) -> Unit, failure: (SelvemexSDKError) -> Unit) = internalProductServiceRemote.fetchProductsByScope(scope, { products ->
        try {
            success(parseProducts(products))
        }
        catch (_: Throwable) {
            failure(SelvemexSDKError.RemoteServiceError)
        }
    }, failure)

    /**
     * Only the weblogin_url of the remote result is passed on, and scope may be null.
     */
    override fun fetchPurchaseURL(product: Product, scope: String?, success: (URL) -> Unit, failure: (SelvemexSDKError) -> Unit) = internalProductServiceRemote.fetchPurchaseUrl(product.id, scope, { success(it.weblogin_url) }, failure)

    /**
     * Two remote calls are chained: the created purchase's id is used to fetch its details, and
     * the result handler receives the created purchase, the product, this service and both
     * callbacks.
     */
    override fun purchaseProduct(product: Product, success: (Purchase) -> Unit, failure: (SelvemexSDKError) -> Unit) = internalPurchaseServiceRemote.createPurchase(product.id, { createdPurchase ->
        internalPurchaseServiceRemote.fetchPurchaseDetails(createdPurchase.id, PurchaseResultHandler(createdPurchase, product, this, success, failure), failure)
    }, failure)

    override fun resolveAction(
        actionResolution: PurchaseActionResolution,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Dispatch is by the runtime type of the resolution. Any other PurchaseActionResolution
        // implementation is rejected with InvalidInput and no remote call is made.
        when (actionResolution) {
            is ConfirmPhoneNumberResolution ->
                internalUserService.confirmPhoneNumber(actionResolution.mobilePhone, actionResolution.confirmationCode, success, failure)
            is AddressResolution ->
                internalUserService.addAddress(actionResolution.address, success, failure)
            is ProfileAttributesResolution -> {
                // Profile attributes become the same step ids that parseActions recognises; for
                // example, [PHONE, ADDRESS] becomes ["mobile_phone_number", "address"].
                val attributes = actionResolution.attributes.map {
                    when (it) {
                        UserProfile.Attribute.ADDRESS -> "address"
                        UserProfile.Attribute.DETAILS -> "person_detail"
                        UserProfile.Attribute.PHONE -> "mobile_phone_number"
                    }
                }
                internalPurchaseServiceRemote.updatePurchaseSteps(actionResolution.purchaseId, attributes, { success.invoke() }, failure)
            }
            is IdentificationDocumentResolution ->
                internalUserService.addIdentificationDocument(actionResolution.document, actionResolution.images, success, failure)
            is PersonalDetailsResolution ->
                internalUserService.addPersonalDetails(actionResolution.personalDetails, success, failure)
            else ->
                failure(SelvemexSDKError.InvalidInput)
        }
    }

    /**
     * Non-skippable actions are ignored. Skips are keyed by purchase id and stored as the action's
     * simple class name, so skipping the same action twice keeps one entry. This state lives only
     * in this instance's memory.
     */
    override fun skipAction(action: PurchaseAction) {
        if (action.skippable) {
            skippedActions.getOrPut(action.purchaseId, {
                mutableSetOf()
            }).add(action.javaClass.simpleName)
        }
    }

    /**
     * Removes the class name without checking skippable. An unknown purchase id is a no-op, and an
     * emptied set stays in the map.
     */
    override fun unskipAction(action: PurchaseAction) {
        skippedActions[action.purchaseId]?.remove(action.javaClass.simpleName)
    }

    private fun hasSkipped(purchaseId: String, className: String): Boolean {
        val skippedClassNames = skippedActions[purchaseId] ?: return false
        return skippedClassNames.any { it == className }
    }

    /**
     * Maps each remote action to its model by id and marks it skipped from the map above. A null
     * list yields an empty list, while a null or unrecognised id throws NotSupported and aborts
     * the whole list.
     */
    private fun parseActions(id: String, actions : List<PurchaseActionRemoteResource>?): List<PurchaseAction> {
        return actions?.map {
            // The literal class names passed to hasSkipped must equal the javaClass.simpleName
            // that skipAction records. Renaming an action class without updating its string here
            // loses its skipped state.
            when (it.id ?: throw SelvemexSDKError.NotSupported) {
                "name_address_match" -> NameAddressMatchAction(id, it, hasSkipped(id, "NameAddressMatchAction"))
                "profile_match" -> ProfileMatchAction(id, it, hasSkipped(id, "ProfileMatchAction"))
                "confirmation" -> ConfirmationAction(id, it, hasSkipped(id, "ConfirmationAction"))
                "identification_document" -> IdentificationDocumentAction(id, it, hasSkipped(id, "IdentificationDocumentAction"))
                "person_detail" -> PersonalDetailsAction(id, it, hasSkipped(id, "PersonalDetailsAction"))
                "address" -> AddressAction(id, it, hasSkipped(id, "AddressAction"))
                "mobile_phone_number" -> MobilePhoneNumberAction(id, it, hasSkipped(id, "MobilePhoneNumberAction"))
                else -> throw SelvemexSDKError.NotSupported
            }
        } ?: emptyList()
    }

    /**
     * Every step's actions are parsed with the same purchase id. A null steps list gives an empty
     * list, and a missing step name becomes an empty string.
     */
    internal fun parseSteps(id: String, steps: List<PurchaseStepRemoteResource>?): List<PurchaseStep> {
        return steps?.map {
            PurchaseStep(it.name ?: "", PurchaseStep.State.fromStatus(it.status), parseActions(id, it.actions))
        } ?: emptyList()
    }

    /**
     * No billing type means no pricing at all. An interval that Frequency.parse rejects becomes a
     * null frequency rather than a failure, whereas a BillingType.parse exception propagates to
     * the caller.
     */
    private fun pricingInformation(
        billingType: String?,
        interval: String?,
        intervalCount: Int?,
        priceCents: Int?,
        priceCurrency: String?
    ): PricingInformation? {
        if (billingType == null)
            return null

        return PricingInformation(
            PricingInformation.BillingType.parse(billingType),
            try {
                PricingInformation.Frequency.parse(interval)
            }
            catch (_: Exception) {
                null
            },
            intervalCount,
            priceCents,
            priceCurrency
        )
    }

    /**
     * Requires an id and name on each product, and an id and product_id on each embedded purchase,
     * throwing InvalidInput otherwise. A missing or malformed logo URL becomes null, and a null
     * purchases list becomes empty.
     */
    private fun parseProducts(products: List<ProductRemoteResource>): List<Product> = products.map { product ->
        Product(
            product.id ?: throw SelvemexSDKError.InvalidInput,
            product.name ?: throw SelvemexSDKError.InvalidInput,
            product.small_description,
            product.description,
            Product.State.fromStatus(product.status),
            try { URL(product.logo_url) } catch (_: Exception) { null },
            try { URL(product.square_logo_url) } catch (_: Exception) { null },
            Product.TargetAudience.fromTarget(product.target_audience),
            pricingInformation(product.billing_type, product.billing_interval, product.billing_interval_count, product.price_in_cents, product.price_currency),
            (product.purchases ?: listOf()).map {
                Purchase(
                    it.id ?: throw SelvemexSDKError.InvalidInput,
                    it.product_id ?: throw SelvemexSDKError.InvalidInput,
                    DateParser.parseDate(it.updated_at),
                    DateParser.parseDate(it.created_at),
                    Purchase.State.fromStatus(it.status),
                    it.company_name,
                    null
                )
            }
        )
    }
}
