/*
 * Carries a product's billing terms and passes them across Android parcels. writeToParcel and
 * createFromParcel must handle the fields in the same order. Each nullable frequency, interval
 * count or price is preceded by an int flag: 0 means absent, and 1 means a value follows. Enum
 * values are parcelled by their constant name, while fromString maps each constant's string field
 * back to the constant.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

data class PricingInformation(
    val billingType: BillingType,
    val frequency: Frequency?,
    val billingIntervalCount: Int?,
    val priceInCents: Int?,
    val priceCurrency: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PricingInformation> {
        override fun createFromParcel(parcel: Parcel): PricingInformation {
            // valueOf takes the constant name that writeToParcel wrote, such as "SUBSCRIPTION"
            // rather than "subscription". The reads below run in write order, and each flag is
            // read before its value.
            return PricingInformation(BillingType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else Frequency.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PricingInformation?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(billingType.name)
        if (frequency == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(frequency.name)
        }
        if (billingIntervalCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(billingIntervalCount)
        }
        if (priceInCents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(priceInCents)
        }
        // priceCurrency has no presence flag, because writeString and readString carry null
        // themselves.
        out.writeString(priceCurrency)
    }

    enum class BillingType(internal val string: String) {
        // One-time billing type
        ONE_TIME("billable_usage"),
        // Subscription billing type
        SUBSCRIPTION("subscription");

        companion object {
            /**
             * Maps the string field back to its constant, so "billable_usage" gives ONE_TIME. Null
             * or any other string throws IllegalArgumentException.
             */
            internal fun fromString(string: String?): BillingType {
                return when (string) {
                    ONE_TIME.string -> ONE_TIME
                    SUBSCRIPTION.string -> SUBSCRIPTION
                    else -> throw IllegalArgumentException("Not supported")
                }
            }
        }
    }

    enum class Frequency(internal val string: String) {
        // The subscription is paid for an entire year
        YEAR("year"),
        // The subscription is paid for every month
        MONTH("month");

        companion object {
            internal fun fromString(string: String?): Frequency {
                return when (string) {
                    YEAR.string -> YEAR
                    MONTH.string -> MONTH
                    else -> throw IllegalArgumentException("Not supported")
                }
            }
        }
    }
}
