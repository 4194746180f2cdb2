/*
 * Defines the closed set of failures the IDK reports. Each is a Throwable so it can be thrown, and
 * a Parcelable so it can travel in an Intent's extras, such as the FAILURE_KEY entry
 * BaseBroadcastManager reads. Every subtype supplies its own CREATOR and writeToParcel, and the
 * read order in each creator must match the write order. Singletons write a single placeholder int
 * that their creator reads back and discards, returning the same object, so identity checks still
 * hold after a round trip.
 */
package com.selvemex.idk.utils

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLAction

/**
 * Provides failure values for crucial functions of the IDK's asynchronous operations.
 */
sealed class SelvemexIDKError(message: String?) : Throwable(message), Parcelable {
    /**
     * An unknown internal error has occurred.
     */
    internal data class InternalFailure internal constructor(override val message: String?, internal val sdkError: SelvemexSDKError? = null) : SelvemexIDKError(message) {

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up by reflection when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<InternalFailure> {
            override fun createFromParcel(parcel: Parcel): InternalFailure {
                // Reads message then sdkError, the order writeToParcel uses; a null sdkError
                // written as null reads back as null.
                return InternalFailure(parcel.readString(), parcel.readSerializable() as SelvemexSDKError?)
            }

            override fun newArray(size: Int): Array<InternalFailure?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Only message and sdkError are stored; other Throwable state, such as the stack trace, is
         * not parcelled.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(message)
            // Java serialization is used here, so SelvemexSDKError must stay Serializable for
            // this to work.
            parcel.writeSerializable(sdkError)
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * The given input is invalid.
     */
    internal data class InvalidInput(override val message: String?) : SelvemexIDKError(message) {
        companion object CREATOR : Parcelable.Creator<InvalidInput> {
            override fun createFromParcel(parcel: Parcel): InvalidInput {
                // A null message written by writeString reads back as null, so the nullable field
                // round-trips.
                return InvalidInput(parcel.readString())
            }

            override fun newArray(size: Int): Array<InvalidInput?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(message)
        }
        override fun describeContents(): Int = 0
    }


    /**
     * The operation you are trying to perform is not allowed.
     */
    internal data class OperationNotAllowed(override val message: String?) : SelvemexIDKError(message) {
        companion object CREATOR : Parcelable.Creator<OperationNotAllowed> {
            override fun createFromParcel(parcel: Parcel): OperationNotAllowed {
                // The class name stored alongside the parcelable selects this creator, so it can
                // share InvalidInput's one-string layout without clashing.
                return OperationNotAllowed(parcel.readString())
            }

            override fun newArray(size: Int): Array<OperationNotAllowed?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(message)
        }

        override fun describeContents(): Int = 0
    }


    /**
     * Entity is already present.
     */
    internal object EntityExists : SelvemexIDKError(null) {
        @JvmField
        val CREATOR: Parcelable.Creator<EntityExists> = EntityExistsCreator()

        class EntityExistsCreator : Parcelable.Creator<EntityExists> {

            override fun createFromParcel(parcel: Parcel): EntityExists {
                // Consumes the placeholder int so the parcel position ends where writeToParcel
                // left it; the value is ignored.
                parcel.readInt()
                // Returns the singleton rather than a new object, so === and when branches still
                // match after unparcelling.
                return EntityExists
            }

            override fun newArray(size: Int): Array<EntityExists?> {
                return arrayOfNulls(size)
            }

        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes one placeholder int; it must stay paired with the readInt in the creator.
            parcel.writeInt(1)
        }

    }

    /**
     * Camera permission has been denied
     */
    internal object CameraPermissionDenied : SelvemexIDKError(null) {
        override fun describeContents(): Int = 0

        /**
         * Same placeholder-int layout as EntityExists.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CameraPermissionDenied> = CameraPermissionDeniedCreator()

        class CameraPermissionDeniedCreator : Parcelable.Creator<CameraPermissionDenied> {

            override fun createFromParcel(parcel: Parcel): CameraPermissionDenied {
                parcel.readInt()
                return CameraPermissionDenied
            }

            override fun newArray(size: Int): Array<CameraPermissionDenied?> {
                return arrayOfNulls(size)
            }

        }
    }

    // ----- URI related -----

    /**
     * The URI could not be recognized.
     */
    internal data class UriNotRecognized(val uri: String) : SelvemexIDKError(null) {
        /**
         * uri is non-null, so the string read back is never null for parcels this class wrote,
         * which the creator's !! relies on.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(uri)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<UriNotRecognized> {
            override fun createFromParcel(parcel: Parcel): UriNotRecognized {
                return UriNotRecognized(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UriNotRecognized?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The URI was matched to an action that is not supported.
     */
    internal data class UriActionNotSupported(val action: URLAction) : SelvemexIDKError(null) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeValue stores a type tag before the value so readValue can rebuild it;
            // Parcel.writeValue throws for a type it cannot handle, so URLAction must be one it
            // supports.
            parcel.writeValue(action)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<UriActionNotSupported> {
            override fun createFromParcel(parcel: Parcel): UriActionNotSupported {
                // This class's loader is passed so readValue can resolve the class recorded with
                // the value; the cast then restores the declared type.
                @Suppress("UNCHECKED_CAST")
                return UriActionNotSupported(parcel.readValue(UriActionNotSupported::class.java.getClassLoader()) as URLAction)
            }

            override fun newArray(size: Int): Array<UriActionNotSupported?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The flow was cancelled.
     */
    internal object FlowCancelled : SelvemexIDKError(null) {
        override fun describeContents(): Int = 0

        /**
         * Placeholder int, as in the other singletons.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FlowCancelled> = FlowCancelledCreator()

        class FlowCancelledCreator : Parcelable.Creator<FlowCancelled> {

            override fun createFromParcel(parcel: Parcel): FlowCancelled {
                parcel.readInt()
                return FlowCancelled
            }

            override fun newArray(size: Int): Array<FlowCancelled?> {
                return arrayOfNulls(size)
            }

        }
    }

    /*
    * This error indicates that the payload in the notification was not sent by this service
    * */
    internal class NotSelvemexNotification : SelvemexIDKError(null) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<NotSelvemexNotification> {
            override fun createFromParcel(parcel: Parcel): NotSelvemexNotification {
                parcel.readInt()
                // A new instance each time, since there is no singleton to return.
                return NotSelvemexNotification()
            }

            override fun newArray(size: Int): Array<NotSelvemexNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    /*
    * This error indicates that service registration is not supported
    * */
    internal object ServiceRegistrationNotSupported : SelvemexIDKError(null) {
        override fun describeContents(): Int = 0

        /**
         * Placeholder int, read back and discarded by the creator below.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ServiceRegistrationNotSupported> = ServiceRegistrationNotSupportedCreator()

        class ServiceRegistrationNotSupportedCreator : Parcelable.Creator<ServiceRegistrationNotSupported> {

            override fun createFromParcel(parcel: Parcel): ServiceRegistrationNotSupported {
                parcel.readInt()
                return ServiceRegistrationNotSupported
            }

            override fun newArray(size: Int): Array<ServiceRegistrationNotSupported?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * The user forgot their PIN.
     */
    internal object UserForgotPin : SelvemexIDKError(null) {
        override fun describeContents(): Int = 0

        /**
         * Same placeholder layout; the creator returns the UserForgotPin singleton.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UserForgotPin> = UserForgotPinCreator()

        class UserForgotPinCreator : Parcelable.Creator<UserForgotPin> {

            override fun createFromParcel(parcel: Parcel): UserForgotPin {
                parcel.readInt()
                return UserForgotPin
            }

            override fun newArray(size: Int): Array<UserForgotPin?> {
                return arrayOfNulls(size)
            }

        }
    }
}
