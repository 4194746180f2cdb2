package com.selvemex.sdk

/**
 * This extends Throwable rather than Exception. The message is the only state passed to the
 * superclass.
 */
sealed class SelvemexSDKError(
    errorMessage: String? = null,
) : Throwable(
    errorMessage,
) {
    object NotConfigured : SelvemexSDKError("Call configure first before using the SDK!")

    object InvalidInput : SelvemexSDKError("The provided input is wrong.")

    object ServiceUnavailable : SelvemexSDKError("The service is unavailable.")

    object RemoteServiceError : SelvemexSDKError("")

    object BiometricsUnavailable : SelvemexSDKError("Errors in biometrics")

    /**
     * Overriding message with the constructor value keeps it equal to what Throwable received.
     */
    data class InvalidState(
        override val message: String?,
    ) : SelvemexSDKError(message)

    object ProductNotPurchased : SelvemexSDKError("")

    object NotLoggedIn : SelvemexSDKError("User has to be logged in.")

    object NotFound : SelvemexSDKError("Entity not found.")

    object NotSelvemexLink : SelvemexSDKError("Not a Selvemex Dynamic Link")

    object NotSupported : SelvemexSDKError("Not supported.")

    object SmartCardPayloadExpired : SelvemexSDKError("The session is expired.")

    object AwaitingFace2Face : SelvemexSDKError("Face 2 Face check has to be performed before the SmartCard can be used.")

    object CertificateExpired : SelvemexSDKError("The certificate of the SmartCard is expired.")

    object SmartCardBlocked : SelvemexSDKError("The smart card is blocked. User has to contact service desk.")

    object AccountDeactivationPayload : SelvemexSDKError("The smart card renewal has already been initiated.")

    /**
     * The id is kept as a property and is also embedded in the message text.
     */
    data class DuplicateEntryError(
        val id: String,
    ) : SelvemexSDKError("Entry already exists. $id")

    data class InternalError(
        override val message: String?,
    ) : SelvemexSDKError(message)

    /**
     * Local state the call needs is missing on this device (e.g. no device record for a smart card).
     */
    data class LocalServiceError(
        override val message: String?,
    ) : SelvemexSDKError(message)

    /**
     * The message is fixed. The specific cause is available only through error.
     */
    data class LivenessDetectionFailed(
        val error: LivenessDetectionError,
    ) : SelvemexSDKError("There is a liveness detection error")

    object DeviceNotSupported : SelvemexSDKError("Unsupported device")

    object Cancelled : SelvemexSDKError("Operation cancelled")

    object NoInternetConnection : SelvemexSDKError("No internet connection.")

    object RecordingTooBig : SelvemexSDKError("The recording is too big.")

    object UserCountryNotAllowed : SelvemexSDKError("The country of the user is not allowed.")

    object SmartCardRenewalAlreadyInitiated : SelvemexSDKError("The smart card renewal has already been initiated.")

    data class UnknownError(
        override val message: String?,
    ) : SelvemexSDKError(message)

    class KeyPairNotCreated : SelvemexSDKError("The key pair could not be created.")

    sealed class LivenessDetectionError {
        object FaceMissing : LivenessDetectionError()

        object ImagesMissing : LivenessDetectionError()

        object UnableToDecodedImages : LivenessDetectionError()

        object LivelinessNotDetected : LivenessDetectionError()

        object ImagesTooSmall : LivenessDetectionError()

        object FaceAsymmetry : LivenessDetectionError()

        object ImagesTooBlurry : LivenessDetectionError()

        object NoReasonProvided : LivenessDetectionError()

        object BioidVerificationResult : LivenessDetectionError()

        object Stub : LivenessDetectionError()

        object SelfiesMissing : LivenessDetectionError()

        object TooManyAttempts : LivenessDetectionError()

        object Unknown : LivenessDetectionError()
    }

    /**
     * No message is passed to Throwable. Instead, message is rebuilt from errorItems on each
     * access, so it is never null.
     */
    data class FormError(
        val errorItems: List<ErrorItem>,
    ) : SelvemexSDKError() {
        override val message: String
            get() = errorItems.toString()
    }
}
