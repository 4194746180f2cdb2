/*
 * Models a purchase as a parcelable record whose progress is an optional ordered list of
 * PurchaseStep entries. Lowercase status text maps to State through fromString, while the parcel
 * form stores enum names. writeToParcel and CREATOR must handle the fields in the same order.
 * Steps are nested inline through PurchaseStep's own writer and creator, and currentStep picks the
 * first pending one.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Purchase(
    val id: String,
    val productId: String,
    val updatedAt: Date,
    val createdAt: Date,
    val state: State,
    val companyName: String?,
    val steps: List<PurchaseStep>?
) : Parcelable {

    enum class State(val string: String) {
        COMPLETED("completed"),
        PENDING("pending"),
        REJECTED("rejected"),
        CANCELLED("cancelled");

        companion object {
            /**
             * Matches the lowercase text, not the enum name. Null and any unrecognised text fall
             * back to CANCELLED, so "refunded" becomes CANCELLED.
             */
            fun fromString(string: String?): State {
                return when (string) {
                    COMPLETED.string -> COMPLETED
                    PENDING.string -> PENDING
                    REJECTED.string -> REJECTED
                    CANCELLED.string -> CANCELLED
                    else -> CANCELLED
                }
            }
        }
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<Purchase> = object : Parcelable.Creator<Purchase> {
                override fun createFromParcel(source: Parcel): Purchase {
                    // Reads fields in exactly the order writeToParcel writes them. State is
                    // rebuilt with valueOf on the enum name, so "COMPLETED" works but "completed"
                    // would throw.
                    return Purchase(
                        source.readString() as String,
                        source.readString() as String,
                        source.readSerializable() as Date,
                        source.readSerializable() as Date,
                        State.valueOf(source.readString() as String),
                        source.readString(),
                        if (source.readInt() == 0) null else {
                            // A leading 0 marks a null list. Otherwise a count follows, and each
                            // step is read inline with PurchaseStep.CREATOR, matching the inline
                            // writeToParcel calls.
                            val length = source.readInt()
                            List(length) {
                                PurchaseStep.CREATOR.createFromParcel(source)
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<Purchase?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.productId)
        out.writeSerializable(this.updatedAt)
        out.writeSerializable(this.createdAt)
        out.writeString(this.state.toString())
        out.writeString(this.companyName)
        // Writes 0 for a null list, or 1, then the size, then each step, so null stays distinct
        // from an empty list.
        if (this.steps == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(this.steps.size)
            this.steps.forEach { step ->
                step.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Returns the first step whose state is PENDING, so [COMPLETED, PENDING, PENDING] yields the
     * second. Returns null when steps is null or no step is pending.
     */
    val currentStep : PurchaseStep?
        get() {
            // get the first pending step
            steps?.forEach {
                if (it.state == PurchaseStep.State.PENDING) {
                    return it
                }
            }
            return null
        }
}
