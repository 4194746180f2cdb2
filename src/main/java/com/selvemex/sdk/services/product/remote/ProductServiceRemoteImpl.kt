/*
 * Carries out ProductServiceRemote by enqueuing the matching ProductClient or ResourceClient call
 * and adapting the Retrofit response into the caller's success and failure lambdas. Every request
 * goes through an ErrorParsingCallback built with the caller's failure, and each successful body
 * passes through ifNotNullBody before success sees it. The product lookups and the image fetch add
 * an errorsCallback that turns status codes into specific SelvemexSDKError values, while the other
 * calls pass no errorsCallback. The class holds no state beyond the two clients.
 */
package com.selvemex.sdk.services.product.remote

import okhttp3.ResponseBody
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.WebLoginRemoteResource
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

internal class ProductServiceRemoteImpl(
    private val productClient: ProductClient,
    private val resourceClient: ResourceClient
) : ProductServiceRemote {
    /**
     * Passes no errorsCallback, unlike the scoped list, so error codes on the full list get no 401
     * or 404 mapping in this method.
     */
    override fun fetchProducts(success: (list:List<ProductRemoteResource>) -> Unit, failure: (err: SelvemexSDKError) -> Unit) {
        productClient.fetchProducts().enqueue(object: ErrorParsingCallback<List<ProductRemoteResource>>(failure){
            override fun onSuccessfulResponse(body: List<ProductRemoteResource>?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchProductsByScope(scope: String, success: (list:List<ProductRemoteResource>) -> Unit, failure: (err: SelvemexSDKError) -> Unit) {
        productClient.fetchProductsByScope(scope).enqueue(object: ErrorParsingCallback<List<ProductRemoteResource>>(
            failure,
            errorsCallback = { responseCode, _ ->
                failure(when(responseCode) {
                    // A 401 becomes NotLoggedIn and a 404 becomes NotFound; any other error code,
                    // for example 403 or 500, becomes RemoteServiceError.
                    401 -> SelvemexSDKError.NotLoggedIn
                    404 -> SelvemexSDKError.NotFound
                    else -> SelvemexSDKError.RemoteServiceError
                })
            }
        ){
            override fun onSuccessfulResponse(body: List<ProductRemoteResource>?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchProduct(
        id: String,
        success: (product: ProductRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        // Shares productCallback with the external-reference lookup, so both single-product
        // fetches report errors the same way.
        productClient.fetchProduct(id).enqueue(productCallback(success, failure))
    }

    override fun fetchProductByCompanyExternalReference(
        companyExternalReference: String,
        success: (product: ProductRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        productClient.fetchProductByExternalReference(companyExternalReference).enqueue(productCallback(success, failure))
    }

    // A single product maps its status codes as the scoped product list does.
    private fun productCallback(
        success: (product: ProductRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) = object : ErrorParsingCallback<ProductRemoteResource>(
        failure,
        errorsCallback = { responseCode, _ ->
            failure(when(responseCode) {
                401 -> SelvemexSDKError.NotLoggedIn
                404 -> SelvemexSDKError.NotFound
                else -> SelvemexSDKError.RemoteServiceError
            })
        }
    ) {
        override fun onSuccessfulResponse(body: ProductRemoteResource?) {
            body.ifNotNullBody(failure, success)
        }
    }

    /**
     * Sends the caller's resource to the same web_logins POST that fetchPurchaseURL uses.
     */
    override fun fetchWebLogin(
        webLoginRemoteResource: WebLoginRemoteResource,
        success: (webLogin: WebLoginRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        productClient.fetchPurchaseURL(webLoginRemoteResource).enqueue(object : ErrorParsingCallback<WebLoginRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: WebLoginRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchPublicKey(
        success: (key: String) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        resourceClient.fetchPublicKey().enqueue(object : ErrorParsingCallback<ResponseBody>(failure) {
            override fun onSuccessfulResponse(body: ResponseBody?) {
                // ResponseBody.string() reads the whole body into memory and decodes it as text,
                // so success receives the full key in one call.
                body.ifNotNullBody(failure) { bodyValue ->
                    success(bodyValue.string())
                }
            }
        })
    }

    override fun fetchProductImage(
        url: String,
        success: (image: Bitmap) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        // Uses the same 401, 404 and fallback mapping as the product lookups.
        productClient.fetchImage(url).enqueue(object : ErrorParsingCallback<ResponseBody>(failure, errorsCallback = { responseCode, _ ->
            failure(when(responseCode) {
                401 -> SelvemexSDKError.NotLoggedIn
                404 -> SelvemexSDKError.NotFound
                else -> SelvemexSDKError.RemoteServiceError
            })
        }) {
            override fun onSuccessfulResponse(body: ResponseBody?) {
                body.ifNotNullBody(failure) { bodyValue ->
                    val bitmap = BitmapFactory.decodeStream(bodyValue.source().inputStream())
                    if (bitmap != null) {
                        success(bitmap)
                    } else {
                        // A successful response that holds no valid image, for example an HTML
                        // page sent with status 200, is reported as RemoteServiceError instead of
                        // reaching success as a null bitmap.
                        failure(SelvemexSDKError.RemoteServiceError)
                    }
                }
            }
        })
    }

    override fun fetchPurchaseURL(
        productId: String,
        purchaseId: String?,
        success: (url: WebLoginRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        // A null purchaseId is passed through unchanged.
        val resource = WebLoginRemoteResource(product_id = productId, purchase_id = purchaseId)
        // success receives the resource parsed from the response body, not the request object
        // built above.
        productClient.fetchPurchaseURL(resource).enqueue(object : ErrorParsingCallback<WebLoginRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: WebLoginRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }

        })
    }
}
