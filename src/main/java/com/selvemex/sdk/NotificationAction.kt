/*
 * Defines a sealed set of notification actions, each carrying a message string and, for most
 * kinds, a nested payload, and makes every one of them Parcelable by hand. Each outer
 * writeToParcel writes notificationMessage first and then either its own fields or the payload's
 * writeToParcel output into the same parcel. Each CREATOR reads the message and then the rest in
 * the same order, so writer and reader must stay in step field by field. Enums cross the parcel by
 * constant name and are rebuilt with valueOf, booleans as 0 or 1 ints, and dates as Serializable
 * objects. No subtype tag is written, so a reader must already know which subclass's CREATOR to
 * call.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * notificationMessage is open so that each data class can declare it as its own constructor
 * property, which puts it in equals, hashCode and copy; the same value is also passed up to this
 * constructor. Because the class is sealed, a when expression over it must cover all ten
 * subclasses below.
 */
sealed class NotificationAction(open val notificationMessage: String) : Parcelable {

    /**
     * Parcel layout is the message string followed by the payload's four values: pseudonym,
     * evidence type name, state name, and retryable as an int.
     */
    data class EvidenceStatusUpdate(
        override val notificationMessage: String,
        val payload: EvidenceStatusUpdatePayload
    ) : NotificationAction(notificationMessage) {

        /**
         * stringDescription is the lowercase text that fromStringDescription matches against;
         * parcels do not use it and carry the constant name instead.
         */
        enum class EvidenceType(val stringDescription: String) {
            PASSPORT("passport"),
            DRIVING_LICENCE("driving_licence"),
            ID_CARD("id_card"),
            SELFIE("selfie");

            companion object {
                /**
                 * Scans the constants in declaration order for an exact, case-sensitive match:
                 * "id_card" gives ID_CARD, but "ID_CARD" or "Id_Card" throws. Since no
                 * stringDescription is null, a null argument also ends in
                 * UnsupportedOperationException rather than a null result.
                 */
                fun fromStringDescription(description: String?): EvidenceType {
                    return values().firstOrNull { it.stringDescription == description }
                        ?: throw UnsupportedOperationException("Unsupported evidence type")
                }
            }
        }

        /**
         * Uses the same text-form scheme as EvidenceType, with its own lookup below.
         */
        enum class State(val stringDescription: String) {
            CANCELLED("cancelled"),
            REJECTED("rejected"),
            ERROR("error"),
            ACCEPTED("accepted");

            companion object {
                /**
                 * Same exact-match lookup: "accepted" gives ACCEPTED, while "Accepted", an unknown
                 * word or null throws UnsupportedOperationException.
                 */
                fun fromStringDescription(description: String?): State {
                    return values().firstOrNull { it.stringDescription == description }
                        ?: throw UnsupportedOperationException("Unsupported evidence update status")
                }
            }
        }

        /**
         * All four values are non-null, and writeToParcel relies on that: the matching
         * createFromParcel asserts every string it reads back is non-null.
         */
        data class EvidenceStatusUpdatePayload(
            val pseudonym: String,
            val evidenceType: EvidenceType,
            val state: State,
            val retryable: Boolean
        ) : Parcelable {

            /**
             * Zero says the flattened form holds no file descriptors; every describeContents in
             * this hierarchy returns the same value.
             */
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(pseudonym)
                // Writes the constant name, for example "DRIVING_LICENCE" rather than
                // "driving_licence", because createFromParcel rebuilds it with valueOf, which only
                // matches names. Renaming a constant changes what is written.
                dest.writeString(evidenceType.name)
                dest.writeString(state.name)
                // Encodes true as 1 and false as 0; the reader treats any nonzero int as true.
                dest.writeInt(if (retryable) 1 else 0)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<EvidenceStatusUpdatePayload?> = object : Parcelable.Creator<EvidenceStatusUpdatePayload?> {
                    // Reads in exactly the write order: pseudonym, type name, state name, flag. A
                    // null string makes !! throw NullPointerException, and a name with no matching
                    // constant makes valueOf throw IllegalArgumentException.
                    override fun createFromParcel(`in`: Parcel): EvidenceStatusUpdatePayload {
                        return EvidenceStatusUpdatePayload(
                            `in`.readString()!!,
                            EvidenceType.valueOf(`in`.readString()!!),
                            State.valueOf(`in`.readString()!!),
                            `in`.readInt() != 0)
                    }

                    // Returns an array of the requested size with every slot null, as
                    // Parcelable.Creator expects.
                    override fun newArray(size: Int): Array<EvidenceStatusUpdatePayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The payload writes straight after the message with no length or marker in between, so
         * the reader must consume exactly the payload's fields next.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            payload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EvidenceStatusUpdate?> = object : Parcelable.Creator<EvidenceStatusUpdate?> {
                override fun createFromParcel(`in`: Parcel): EvidenceStatusUpdate {
                    // Reads the message first, then hands the same parcel, now positioned at the
                    // payload, to the payload's CREATOR. The !! is needed only because that
                    // CREATOR is typed with a nullable result.
                    return EvidenceStatusUpdate(`in`.readString()!!, EvidenceStatusUpdatePayload.CREATOR.createFromParcel(`in`)!!)
                }

                override fun newArray(size: Int): Array<EvidenceStatusUpdate?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * Parcel layout is the message string followed by the payload's six values in the order its
     * writeToParcel uses.
     */
    data class NoMoreSignsAvailable(
        override val notificationMessage: String,
        val noMoreSignsAvailablePayload: NoMoreSignsAvailablePayload
    ) : NotificationAction(notificationMessage) {

        /**
         * The internal properties are visible only inside this module. They are still part of the
         * data class's equals, hashCode, toString and copy, and they are still written to and read
         * from the parcel.
         */
        data class NoMoreSignsAvailablePayload(
            val pseudonym: String,
            val purchaseStartedAt: Date,
            internal val productName: String,
            internal val productId: String,
            internal val purchaseId: String,
            internal val purchaseState: Purchase.State
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(pseudonym)
                // The Date goes in as a Serializable object; createFromParcel casts it back to
                // Date.
                dest.writeSerializable(purchaseStartedAt)
                dest.writeString(productName)
                dest.writeString(productId)
                dest.writeString(purchaseId)
                // Purchase.State is written by constant name and restored with valueOf, so both
                // sides depend on that enum's names.
                dest.writeString(purchaseState.name)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<NoMoreSignsAvailablePayload> = object : Parcelable.Creator<NoMoreSignsAvailablePayload> {
                    override fun createFromParcel(source: Parcel): NoMoreSignsAvailablePayload {
                        // The argument order mirrors writeToParcel. If the serializable slot held
                        // null, the cast to the non-null Date type would throw instead of yielding
                        // null.
                        return NoMoreSignsAvailablePayload(
                            source.readString()!!,
                            source.readSerializable() as Date,
                            source.readString()!!,
                            source.readString()!!,
                            source.readString()!!,
                            Purchase.State.valueOf(source.readString()!!)
                        )
                    }

                    override fun newArray(size: Int): Array<NoMoreSignsAvailablePayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            noMoreSignsAvailablePayload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NoMoreSignsAvailable> = object : Parcelable.Creator<NoMoreSignsAvailable> {
                override fun createFromParcel(source: Parcel): NoMoreSignsAvailable {
                    // No !! here, unlike EvidenceStatusUpdate, because this payload CREATOR is
                    // typed with a non-null result.
                    return NoMoreSignsAvailable(source.readString()!!, NoMoreSignsAvailablePayload.CREATOR.createFromParcel(source))
                }

                override fun newArray(size: Int): Array<NoMoreSignsAvailable?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * Parcel layout is the message string followed by one int for isCurrentUser.
     */
    data class AccountWasDeleted(
        override val notificationMessage: String,
        val accountDeletionPayload: AccountDeletionPayload
    ) : NotificationAction(notificationMessage) {

        /**
         * Holds one flag, so its parcel form is a single int.
         */
        data class AccountDeletionPayload(
            val isCurrentUser: Boolean
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // true is written as 1 and false as 0; any nonzero value reads back as true.
                dest.writeInt(if (isCurrentUser) 1 else 0)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<AccountDeletionPayload?> = object : Parcelable.Creator<AccountDeletionPayload?> {
                    override fun createFromParcel(`in`: Parcel): AccountDeletionPayload {
                        // Reads the single int written above, so this creator must be called
                        // exactly where that int sits in the parcel.
                        return AccountDeletionPayload(`in`.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<AccountDeletionPayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            accountDeletionPayload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AccountWasDeleted?> = object : Parcelable.Creator<AccountWasDeleted?> {
                override fun createFromParcel(`in`: Parcel): AccountWasDeleted {
                    // Message first, then the payload; the !! matches the payload CREATOR's
                    // nullable result type.
                    return AccountWasDeleted(`in`.readString()!!, AccountDeletionPayload.CREATOR.createFromParcel(`in`)!!)
                }

                override fun newArray(size: Int): Array<AccountWasDeleted?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * Carries only the message, so its parcel form is one string and its creator reads one string
     * back.
     */
    data class Test(override val notificationMessage: String) : NotificationAction(notificationMessage) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Test?> = object : Parcelable.Creator<Test?> {
                override fun createFromParcel(`in`: Parcel): Test {
                    return Test(`in`.readString()!!)
                }

                override fun newArray(size: Int): Array<Test?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Stores the purchase fields directly instead of in a nested payload. Its write order differs
     * from NoMoreSignsAvailablePayload: purchaseId comes before the date, and productId comes
     * before productName. The two layouts cannot be read with each other's creators.
     */
    data class PurchaseStatusUpdated(override val notificationMessage: String,
                                     val pseudonym: String,
                                     val purchaseId: String,
                                     val purchaseStartedAt: Date,
                                     val purchaseState: Purchase.State,
                                     val productId: String,
                                     val productName: String,
    ) : NotificationAction(notificationMessage) {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Seven values in a fixed order: message, pseudonym, purchaseId, date as Serializable,
         * state name, productId, productName.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            dest.writeString(pseudonym)
            dest.writeString(purchaseId)
            dest.writeSerializable(purchaseStartedAt)
            dest.writeString(purchaseState.name)
            dest.writeString(productId)
            dest.writeString(productName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PurchaseStatusUpdated> = object : Parcelable.Creator<PurchaseStatusUpdated> {
                override fun createFromParcel(source: Parcel): PurchaseStatusUpdated {
                    // Arguments are positional and must follow the write order. The last two reads
                    // are both strings, so swapping productId and productName would still compile
                    // but would quietly exchange the two values.
                    return PurchaseStatusUpdated(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readSerializable() as Date,
                        Purchase.State.valueOf(source.readString()!!),
                        source.readString()!!,
                        source.readString()!!,
                    )
                }

                override fun newArray(size: Int): Array<PurchaseStatusUpdated?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcel layout is the message string followed by the payload's SmartCard section and its five
     * further strings.
     */
    data class LoginSmartCard(override val notificationMessage: String, val smartCardLoginPayload: SmartCardLoginPayload) : NotificationAction(notificationMessage) {
        /**
         * loginId, payload and message are internal, so callers outside the module can read only
         * the card, the requesting device and the hash, though all six are parcelled.
         */
        data class SmartCardLoginPayload(val smartCard: SmartCard,
                                         val requesterDevice: RequesterDevice,
                                         val hashToSign: String,
                                         internal val loginId: String,
                                         internal val payload: String,
                                         internal val message: String
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The SmartCard writes itself first through its own writeToParcel. Everything
                // after it depends on SmartCard.CREATOR reading back exactly what that method
                // wrote.
                smartCard.writeToParcel(dest, flags)
                // RequesterDevice is written by constant name and restored with valueOf.
                dest.writeString(requesterDevice.name)
                dest.writeString(hashToSign)
                dest.writeString(loginId)
                dest.writeString(payload)
                dest.writeString(message)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SmartCardLoginPayload> = object : Parcelable.Creator<SmartCardLoginPayload> {
                    override fun createFromParcel(parcel: Parcel): SmartCardLoginPayload {
                        // Reads the card, the device name and then hashToSign, loginId, payload
                        // and message in write order. An unknown device name makes valueOf throw
                        // IllegalArgumentException.
                        return SmartCardLoginPayload(
                            SmartCard.CREATOR.createFromParcel(parcel),
                            RequesterDevice.valueOf(parcel.readString()!!),
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<SmartCardLoginPayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            smartCardLoginPayload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LoginSmartCard> = object : Parcelable.Creator<LoginSmartCard> {
                override fun createFromParcel(parcel: Parcel): LoginSmartCard {
                    return LoginSmartCard(parcel.readString()!!, SmartCardLoginPayload.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<LoginSmartCard?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcel layout is the message string followed by SignPayload's card section and five strings.
     */
    data class SignWithSmartCard(override val notificationMessage: String, val signPayload: SignPayload) : NotificationAction(notificationMessage) {

        /**
         * Has the same card, device and hash head as the login payload, with externalId in place
         * of loginId.
         */
        data class SignPayload(val smartCard: SmartCard,
            val requesterDevice: RequesterDevice,
            val hashToSign: String,
            internal val payload: String,
            internal val externalId: String,
            internal val message: String,
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The order after the hash is payload, externalId, message.
             * SmartCardEnableBiometricsPayload writes externalId before payload, so the two
             * layouts are not interchangeable even though their fields look alike.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                smartCard.writeToParcel(dest, flags)
                dest.writeString(requesterDevice.name)
                dest.writeString(hashToSign)
                dest.writeString(payload)
                dest.writeString(externalId)
                dest.writeString(message)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SignPayload> = object : Parcelable.Creator<SignPayload> {
                    override fun createFromParcel(parcel: Parcel): SignPayload {
                        // The last four reads are all strings, so this argument order alone keeps
                        // payload, externalId and message in their own properties.
                        return SignPayload(
                            SmartCard.CREATOR.createFromParcel(parcel),
                            RequesterDevice.valueOf(parcel.readString()!!),
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<SignPayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            signPayload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SignWithSmartCard> = object : Parcelable.Creator<SignWithSmartCard> {
                override fun createFromParcel(parcel: Parcel): SignWithSmartCard {
                    return SignWithSmartCard(parcel.readString()!!, SignPayload.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<SignWithSmartCard?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcel layout is the message string followed by the deletion payload's card section and four
     * strings.
     */
    data class DeleteSmartCard(override val notificationMessage: String, val smartCardDeletionPayload: SmartCardDeletionPayload) : NotificationAction(notificationMessage) {

        /**
         * Unlike the sign and login payloads, this one has no message field, so its parcel form
         * ends after externalId.
         */
        data class SmartCardDeletionPayload(val smartCard: SmartCard,
            val requesterDevice: RequesterDevice,
            val hashToSign: String,
            internal val payload: String,
            internal val externalId: String
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes the card, device name, hash, payload and externalId; the reader expects
             * exactly these five, with nothing after them.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                smartCard.writeToParcel(dest, flags)
                dest.writeString(requesterDevice.name)
                dest.writeString(hashToSign)
                dest.writeString(payload)
                dest.writeString(externalId)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SmartCardDeletionPayload> = object : Parcelable.Creator<SmartCardDeletionPayload> {
                    override fun createFromParcel(parcel: Parcel): SmartCardDeletionPayload {
                        // Arguments are positional: after the card and device come hashToSign,
                        // payload and externalId, read in the order writeToParcel wrote them.
                        return SmartCardDeletionPayload(SmartCard.CREATOR.createFromParcel(parcel), RequesterDevice.valueOf(parcel.readString()!!), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<SmartCardDeletionPayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            smartCardDeletionPayload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeleteSmartCard> = object : Parcelable.Creator<DeleteSmartCard> {
                override fun createFromParcel(parcel: Parcel): DeleteSmartCard {
                    return DeleteSmartCard(parcel.readString()!!, SmartCardDeletionPayload.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<DeleteSmartCard?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcel layout is the message string followed by the biometrics payload's card section and
     * five strings.
     */
    data class EnableSmartCardBiometricAuthentication(override val notificationMessage: String, val smartCardEnableBiometricsPayload: SmartCardEnableBiometricsPayload) : NotificationAction(notificationMessage) {
        data class SmartCardEnableBiometricsPayload(val smartCard: SmartCard,
                                                    val requesterDevice: RequesterDevice,
                                                    val hashToSign: String,
                                                    internal val externalId: String,
                                                    internal val payload: String,
                                                    internal val message: String
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * After the hash this writes externalId before payload, the reverse of SignPayload and
             * SmartCardDeletionPayload.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                smartCard.writeToParcel(dest, flags)
                dest.writeString(requesterDevice.name)
                dest.writeString(hashToSign)
                dest.writeString(externalId)
                dest.writeString(payload)
                dest.writeString(message)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SmartCardEnableBiometricsPayload> = object : Parcelable.Creator<SmartCardEnableBiometricsPayload> {
                    override fun createFromParcel(parcel: Parcel): SmartCardEnableBiometricsPayload {
                        // The constructor takes externalId before payload, matching this class's
                        // own write order. Reordering either the writes or these reads would swap
                        // the two values without any error.
                        return SmartCardEnableBiometricsPayload(SmartCard.CREATOR.createFromParcel(parcel),
                            RequesterDevice.valueOf(parcel.readString()!!),
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<SmartCardEnableBiometricsPayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            smartCardEnableBiometricsPayload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EnableSmartCardBiometricAuthentication> = object : Parcelable.Creator<EnableSmartCardBiometricAuthentication> {
                override fun createFromParcel(parcel: Parcel): EnableSmartCardBiometricAuthentication {
                    return EnableSmartCardBiometricAuthentication(parcel.readString()!!, SmartCardEnableBiometricsPayload.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<EnableSmartCardBiometricAuthentication?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcel layout is the message string followed by the card to renew.
     */
    data class RenewSmartCard(override val notificationMessage: String, val smartCardRenewalPayload: SmartCardRenewalPayload) : NotificationAction(notificationMessage) {

        /**
         * Wraps only the card, with no device or hash, so its parcel form is just the SmartCard's
         * own layout.
         */
        data class SmartCardRenewalPayload(val smartCardToRenew: SmartCard) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Delegates entirely to the card's own writeToParcel, so this payload adds no
                // bytes of its own.
                smartCardToRenew.writeToParcel(dest, flags)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SmartCardRenewalPayload> = object : Parcelable.Creator<SmartCardRenewalPayload> {
                    override fun createFromParcel(parcel: Parcel): SmartCardRenewalPayload {
                        // Reads the card back with SmartCard.CREATOR, which must consume exactly
                        // what SmartCard.writeToParcel produced.
                        return SmartCardRenewalPayload(SmartCard.CREATOR.createFromParcel(parcel))
                    }

                    override fun newArray(size: Int): Array<SmartCardRenewalPayload?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(notificationMessage)
            smartCardRenewalPayload.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RenewSmartCard> = object : Parcelable.Creator<RenewSmartCard> {
                override fun createFromParcel(parcel: Parcel): RenewSmartCard {
                    // Reads the message string and then the card section, in the order
                    // writeToParcel wrote them.
                    return RenewSmartCard(parcel.readString()!!, SmartCardRenewalPayload.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<RenewSmartCard?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
