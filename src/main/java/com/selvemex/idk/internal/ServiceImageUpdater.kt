/*
 * Stores a loaded Bitmap in the view model's pricing state by copying the current value with
 * productImageState set to Loaded.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.profile.service.details.ServiceDetailsViewModel

internal class ServiceImageUpdater(
	private val viewModel: ServiceDetailsViewModel
) : Function1<Bitmap, Unit> {

	override fun invoke(image: Bitmap) {
		// The !! throws NullPointerException if pricing has no value yet.
		viewModel.mutablePricing.value!!.copy(productImageState = ProductAdapter.ImageState.Loaded(image))
			.also(viewModel.mutablePricing::setValue)
	}

}
