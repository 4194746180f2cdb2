/*
 * Models the outcomes of an authentication step as a closed set of Parcelable results. The
 * outcomes are a login result, a selected smart card, three PIN outcomes that each carry an
 * optional card and PIN, and four singleton end states with no data. Each subtype writes its own
 * fields and exposes a CREATOR that reads them back in the same order, so values can pass through
 * Bundles and saved state. Singleton objects come back as the same instance, so identity checks
 * and when branches still match after a round trip.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SmartCard

sealed interface AuthenticateSolution : ParcelableRecord {
    /**
     * Login result with the optional smart card login status
     */
    data class LoginResult(
        val loginState: LoginState,
        val smartCardLoginStatus: LoginMethod?,
    ) : AuthenticateSolution {

        /**
         * Prints as Result(...) rather than the data class default, which would begin with
         * LoginResult.
         */
        override fun toString(): String {
            return "Result(loginState=$loginState, smartCardLoginStatus=$smartCardLoginStatus)"
        }

        override fun describeContents(): Int {
            // Zero means no file descriptors are written.
            return 0
        }

        /**
         * The layout is the login state, then a presence flag (1 when a method is set, 0
         * otherwise), then the method's enum name only when the flag is 1; for example, a null
         * method writes just the state and 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeParcelable(loginState, flags)
            smartCardLoginStatus?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
        }

        /**
         * A companion object named CREATOR becomes the static CREATOR field that Android looks up
         * by reflection when it unparcels.
         */
        companion object CREATOR : Parcelable.Creator<LoginResult> {
            /**
             * Reads in exactly the order writeToParcel wrote, and only a nonzero flag triggers
             * reading the name; the !! fails if a null state was written, and valueOf throws
             * IllegalArgumentException for a name that matches none of LoginMethod's constants.
             */
            override fun createFromParcel(parcel: Parcel): LoginResult = parcel.run {
                LoginResult(
                    loginState = readParcelable<LoginState>(LoginResult::class.java.classLoader)!!,
                    smartCardLoginStatus = readInt().takeIf { it != 0 }?.let {
                        LoginMethod.valueOf(readString()!!)
                    }
                )
            }

            override fun newArray(size: Int): Array<LoginResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Authentication with a selected smart card
     */
    data class Selected(val smartCard: SmartCard) : AuthenticateSolution {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeParcelable(smartCard, flags)
        }

        companion object CREATOR : Parcelable.Creator<Selected> {
            override fun createFromParcel(parcel: Parcel): Selected {
                // writeToParcel always writes a non-null card, so the !! holds for any parcel that
                // writeToParcel produced.
                return Selected(parcel.readParcelable(Selected::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<Selected?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Smart card pin code
     */
    sealed interface PinSolution : AuthenticateSolution {
        /**
         * All three PIN variants allow a null card and PIN and share one parcel layout (card, then
         * PIN string), so only the concrete class tells them apart after unparceling.
         */
        val smartCard: SmartCard?
        val pin: String?

        data class Unlocked(
            override val smartCard: SmartCard? = null,
            override val pin: String? = null
        ) : PinSolution {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
                // writeParcelable and writeString both record null with their own marker, so nulls
                // round-trip without the separate flag that LoginResult needs for its method.
                writeParcelable(smartCard, flags)
                writeString(pin)
            }

            companion object CREATOR : Parcelable.Creator<Unlocked> {
                override fun createFromParcel(parcel: Parcel): Unlocked {
                    // Reads back in write order, and either field may come back null.
                    return Unlocked(
                        parcel.readParcelable(Unlocked::class.java.classLoader),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Unlocked?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Has the same fields and parcel layout as Unlocked; only its type differs.
         */
        data class UnlockedWithTermsRequired(
            override val smartCard: SmartCard? = null,
            override val pin: String? = null
        ) : PinSolution {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
                writeParcelable(smartCard, flags)
                writeString(pin)
            }

            companion object CREATOR : Parcelable.Creator<UnlockedWithTermsRequired> {
                override fun createFromParcel(parcel: Parcel): UnlockedWithTermsRequired {
                    return UnlockedWithTermsRequired(
                        parcel.readParcelable(UnlockedWithTermsRequired::class.java.classLoader),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<UnlockedWithTermsRequired?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Also identical in layout to Unlocked, so its meaning comes only from its type.
         */
        data class AccountDeactivated(
            override val smartCard: SmartCard? = null,
            override val pin: String? = null
        ) : PinSolution {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
                writeParcelable(smartCard, flags)
                writeString(pin)
            }

            companion object CREATOR : Parcelable.Creator<AccountDeactivated> {
                override fun createFromParcel(parcel: Parcel): AccountDeactivated {
                    return AccountDeactivated(
                        parcel.readParcelable(AccountDeactivated::class.java.classLoader),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<AccountDeactivated?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Authentication was completed
     */
    object Completed : AuthenticateSolution {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes a placeholder int that the creator reads and discards; a read must consume
         * exactly what was written, or later fields in an enclosing parcel would be read from the
         * wrong position.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Completed> = object : Parcelable.Creator<Completed> {
            override fun createFromParcel(parcel: Parcel): Completed {
                parcel.readInt()
                // Returns the singleton rather than a new instance, so reference equality holds
                // after a round trip.
                return Completed
            }

            override fun newArray(size: Int): Array<Completed?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Authentication was cancelled
     */
    object Cancelled : AuthenticateSolution {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Uses the same one-int placeholder scheme as Completed.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Cancelled> = object : Parcelable.Creator<Cancelled> {
            override fun createFromParcel(parcel: Parcel): Cancelled {
                parcel.readInt()
                return Cancelled
            }

            override fun newArray(size: Int): Array<Cancelled?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Authentication was skipped
     */
    object Skipped : AuthenticateSolution {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Skipped> = object : Parcelable.Creator<Skipped> {
            // Skipped and Dismissed follow the same pattern: discard the placeholder and return
            // the singleton.
            override fun createFromParcel(parcel: Parcel): Skipped {
                parcel.readInt()
                return Skipped
            }

            override fun newArray(size: Int): Array<Skipped?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Authentication was dismissed
     */
    object Dismissed : AuthenticateSolution {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Dismissed> = object : Parcelable.Creator<Dismissed> {
            override fun createFromParcel(parcel: Parcel): Dismissed {
                parcel.readInt()
                return Dismissed
            }

            override fun newArray(size: Int): Array<Dismissed?> {
                return arrayOfNulls(size)
            }
        }
    }
}
