package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import java.net.URL

/**
 * Domain model class representing a product
 * @property shortDescription A short description of what the products does
 * @property description A description of what the product does and who it is intended for
 * @property state Contains whether the product is currently available for purchase
 * @property logoUrl Logo of the product
 * @property squareLogoUrl Specialized logo for square surfaces
 * @property targetAudience Contains if the product is intended for personal or company usage
 */
data class Product(
    val id: String,
    val name: String,
    val shortDescription: String?,
    val description: String?,
    val state: State,
    val logoUrl: URL? = null,
    val squareLogoUrl: URL? = null,
    val targetAudience: TargetAudience,
    val pricingInformation: PricingInformation?,
    val purchases: List<Purchase>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            // Field order here must match writeToParcel exactly. Nested PricingInformation and
            // Purchase records are read inline from the same parcel.
            return Product(id = parcel.readString()!!,
                name = parcel.readString()!!,
                shortDescription = parcel.readString(),
                description = parcel.readString(),
                state = State.valueOf(parcel.readString()!!),
                logoUrl = parcel.readSerializable() as URL?,
                squareLogoUrl = parcel.readSerializable() as URL?,
                targetAudience = TargetAudience.valueOf(parcel.readString()!!),
                pricingInformation = if (parcel.readInt() == 0) null else PricingInformation.createFromParcel(
                    parcel
                ),
                purchases = mutableListOf<Purchase>().apply {
                    // Relies on the count written by writeToParcel. For example, 2 reads two
                    // consecutive Purchase records and leaves the parcel after the last one.
                    val purchaseSize = parcel.readInt()
                    repeat(purchaseSize) {
                        add(Purchase.CREATOR.createFromParcel(parcel))
                    }
                })
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(shortDescription)
        out.writeString(description)
        // Read back with valueOf, so the constant name must match, not its string value.
        out.writeString(state.name)
        // URL goes through Serializable. A null URL comes back as null, hence the nullable cast on
        // read.
        out.writeSerializable(logoUrl)
        out.writeSerializable(squareLogoUrl)
        out.writeString(targetAudience.name)
        // The 0/1 flag tells createFromParcel whether a PricingInformation record follows. Without
        // it a null value could not be told apart from the next field.
        if (pricingInformation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pricingInformation.writeToParcel(out, flags)
        }
        // The count goes first so the reader knows how many Purchase records follow. An empty list
        // writes only 0.
        out.writeInt(purchases.size)
        for (purchase in purchases) {
            purchase.writeToParcel(out, flags)
        }
    }

    /**
     * Defines the enum values for the state of the products
     */
    enum class State(val string: String) {
        // The product is currently available for purchase
        AVAILABLE("available"),
        // The product is currently not available for purchase
        NOT_AVAILABLE("not_available");

        companion object {
            /**
             * Maps the API value, e.g. "not_available" to NOT_AVAILABLE. Null or unknown values
             * throw UnsupportedOperationException, not the IllegalArgumentException used in
             * PricingInformation.
             */
            internal fun fromString(string: String?): State {
                return when (string) {
                    AVAILABLE.string -> AVAILABLE
                    NOT_AVAILABLE.string -> NOT_AVAILABLE
                    else -> throw UnsupportedOperationException("Product state not supported")
                }
            }
        }
    }

    /**
     * Defines the enum values for the intended target audience of a product
     */
    enum class TargetAudience(val string: String) {
        // Product is intended for personal purchases
        PERSONAL("personal"),
        // Product is intended for company purchases
        COMPANY("company");

        companion object {
            /**
             * Accepts only "personal" and "company". Anything else, including null, throws.
             */
            internal fun fromString(string: String?): TargetAudience {
                return when (string) {
                    PERSONAL.string -> PERSONAL
                    COMPANY.string -> COMPANY
                    else -> throw UnsupportedOperationException("Target audience not supported")
                }
            }
        }
    }
}
