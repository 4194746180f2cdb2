/*
 * A bitmap callback that stores each bitmap it receives as the products view model's logo bitmap
 * value.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.profile.products.ProductsViewModel

internal class BitmapUpdater(
    private val viewModel: ProductsViewModel,
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        viewModel.logoBitmap.value = bitmap
    }
}
