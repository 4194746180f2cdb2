/*
 * Pairs a product with an optional purchase and makes the pair Parcelable so it can travel inside
 * a Parcel.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase

data class CombinedProductPurchase(val product: Product, val purchase: Purchase?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes product first, then purchase. createFromParcel reads them back in the same order, so
     * the two methods must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(product, flags)
        out.writeParcelable(purchase, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CombinedProductPurchase> = object : Parcelable.Creator<CombinedProductPurchase> {

            // Both reads use this class's loader. The product is asserted non-null with !!, while
            // the purchase may come back as null.
            override fun createFromParcel(`in`: Parcel): CombinedProductPurchase {
                return CombinedProductPurchase(
                        `in`.readParcelable<Product>(CombinedProductPurchase::class.java.classLoader)!!,
                        `in`.readParcelable<Purchase>(CombinedProductPurchase::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<CombinedProductPurchase?> {
                return arrayOfNulls(size)
            }
        }
    }
}
