/*
 * Represents one named stage of a purchase, with its own State and an ordered list of
 * PurchaseAction entries, and is parcelled so Purchase can nest it inline. Actions are written
 * with writeParcelable, which records each concrete class, and read back through this class's
 * class loader. currentAction selects the next action still awaiting the user.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

data class PurchaseStep(
    val name: String,
    val state: State,
    val actions: List<PurchaseAction>
) : Parcelable {

    enum class State(val string: String) {
        COMPLETED("completed"),
        PENDING("pending"),
        REJECTED("rejected"),
        ERROR("error");

        companion object {
            /**
             * Unknown or null text falls back to ERROR, so "expired" becomes ERROR.
             */
            fun fromString(string: String?): State {
                return when (string) {
                    COMPLETED.string -> COMPLETED
                    PENDING.string -> PENDING
                    REJECTED.string -> REJECTED
                    ERROR.string -> ERROR
                    else -> ERROR
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseStep> {
            override fun createFromParcel(parcel: Parcel) = PurchaseStep(
                name = parcel.readString() as String,
                state = PurchaseStep.State.valueOf(parcel.readString() as String),
                actions = mutableListOf<PurchaseAction>().apply {
                    // The count written by writeToParcel drives how many actions are read back.
                    // Each action must come back non-null, or !! throws.
                    parcel.readInt().also { size ->
                        repeat(size) {
                            add(
                                parcel.readParcelable<PurchaseAction>(
                                    PurchaseStep::class.java.classLoader
                                )!!
                            )
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<PurchaseStep?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
        // Stores the enum name, which the creator decodes with valueOf rather than fromString.
        out.writeString(this.state.toString())
        out.writeInt(actions.size)
        actions.forEach { out.writeParcelable(it, flags) }
    }

    /**
     * Passes over PROCESSING, finished and skipped actions. For [skipped WAITING_FOR_ACTION,
     * PROCESSING, WAITING_FOR_ACTION] it returns the third action, and it returns null when none
     * qualify.
     */
    val currentAction : PurchaseAction?
    get() {
        // get the first action waiting for action that is not skipped
        actions.forEach {
            if (it.state == PurchaseAction.State.WAITING_FOR_ACTION && !it.skipped) {
                return it
            }
        }
        return null
    }
}
