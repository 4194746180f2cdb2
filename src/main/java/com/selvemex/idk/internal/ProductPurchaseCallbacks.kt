/*
 * Builds an UploadCallback that forwards each event to the fragment's view model: file selection
 * to shouldInterceptUrl, whose Boolean it returns, start to purchaseClosed, finish to
 * finishPurchase and reset to back. The view model is read at each call.
 */
package com.selvemex.idk.internal

import android.net.Uri
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment

@Suppress("FunctionName")
internal fun ProductPurchaseCallbacks(fragment: ProductPurchaseFragment): UploadCallback {
	return object : UploadCallback {

		override fun onFileSelected(url: Uri): Boolean {
			return fragment.viewModel.shouldInterceptUrl(url)
		}

		override fun onStart() {
			fragment.viewModel.purchaseClosed()
		}

		override fun onFinish() {
			fragment.viewModel.finishPurchase()
		}

		override fun onReset() {
			fragment.viewModel.back()
		}
	}
}
