package com.selvemex.sdk

/**
 * This extends Throwable rather than Exception. The message is the only state passed to the
 * superclass.
 */
sealed class SelvemexError(
    errorMessage: String? = null,
) : Throwable(
    errorMessage,
) {
    object NotConfigured : SelvemexError("Call configure first before using the SDK!")

    object InvalidInput : SelvemexError("The provided input is wrong.")

    object ServiceUnavailable : SelvemexError("The service is unavailable.")

    object RemoteServiceError : SelvemexError("")

    object BiometricsUnavailable : SelvemexError("Errors in biometrics")

    /**
     * Overriding message with the constructor value keeps it equal to what Throwable received.
     */
    data class InvalidState(
        override val message: String?,
    ) : SelvemexError(message)

    object ProductNotPurchased : SelvemexError("")

    object NotLoggedIn : SelvemexError("User has to be logged in.")

    object NotFound : SelvemexError("Entity not found.")

    object NotSelvemexLink : SelvemexError("Not a Selvemex Dynamic Link")

    object NotSupported : SelvemexError("Not supported.")

    object SmartCardPayloadExpired : SelvemexError("The session is expired.")

    object AwaitingFace2Face : SelvemexError("Face 2 Face check has to be performed before the SmartCard can be used.")

    object CertificateExpired : SelvemexError("The certificate of the SmartCard is expired.")

    object SmartCardBlocked : SelvemexError("The smart card is blocked. User has to contact service desk.")

    object SmartCardRenewalAlreadyInitiated : SelvemexError("The smart card renewal has already been initiated.")

    object RecordingTooBig : SelvemexError("The recording is too big.")

    object NoInternetConnection : SelvemexError("No internet connection.")

    object UserCountryNotAllowed : SelvemexError("The user's country is not allowed.")

    object KeyPairNotCreated : SelvemexError("The key pair could not be created.")

    data class UnknownError(
        override val message: String?,
    ) : SelvemexError(message)

    /**
     * The id is kept as a property and is also embedded in the message text.
     */
    data class DuplicateEntryError(
        val id: String,
    ) : SelvemexError("Entry already exists. $id")

    data class InternalError(
        override val message: String?,
    ) : SelvemexError(message)

    /**
     * The message is fixed. The specific cause is available only through error.
     */
    data class LivenessDetectionFailed(
        val error: LivenessDetectionError,
    ) : SelvemexError("There is a liveness detection error")

    object DeviceNotSupported : SelvemexError("Unsupported device")

    object Cancelled : SelvemexError("Operation cancelled")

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
    ) : SelvemexError() {
        override val message: String
            get() = errorItems.toString()
    }
}

/**
 * The public interfaces and the app name the SDK's error SelvemexSDKError; the services name it
 * SelvemexError. Both names stand for this one class.
 */
typealias SelvemexSDKError = SelvemexError
