/*
 * Turns incoming push notification data into NotificationAction values for the caller, and sends a
 * new push token for every stored device. onPushNotificationReceived wraps the raw map in a
 * NotificationPayload and switches on its type. For each type it reads the required keys, and for
 * card-related types it looks the card up in SmartCardStorage before calling success or failure.
 * Missing keys and unsupported payloads are thrown as SelvemexSDKError, while lookup and storage
 * problems go to the failure callback as InternalError text. setFirebaseToken reads all stored
 * devices and hands them to updateDevice, which updates one device at a time and starts the next
 * only after the previous one succeeded.
 */
package com.selvemex.sdk.services.notifications

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.RequesterDevice
import com.selvemex.sdk.network.TokenService
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.device.InternalDeviceService
import com.selvemex.sdk.services.device.local.DeviceStorage
import com.selvemex.sdk.services.smartcard.local.SmartCardStorage
import com.selvemex.sdk.utils.parseDateTimeString
import java.text.ParseException

/**
 * Failures found here are reported with their text as an InternalError.
 */
private operator fun ((SelvemexSDKError) -> Unit).invoke(message: String) = this(SelvemexSDKError.InternalError(message))

/**
 * Holds no state beyond its four collaborators, so each call works from whatever storage and the
 * token service return at that moment.
 */
internal class InternalNotificationServiceImpl(
    private val internalDeviceService: InternalDeviceService,
    private val deviceStorage: DeviceStorage,
    private val smartCardStorage: SmartCardStorage,
    private val tokenService: TokenService
) : InternalNotificationService {

    // Throws before any callback for a bad payload or a missing required key. Otherwise it ends in
    // success or failure, and for card types that happens inside the storage fetch callback, so
    // the outcome arrives whenever storage calls back rather than on return.
    override fun onPushNotificationReceived(
        data: Map<String, String>,
        success: (NotificationAction) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // An IllegalArgumentException from the constructor means the map cannot be read as a known
        // notification. It is rethrown to the caller as NotSupported and is not passed to failure.
        val notificationPayload = try {
            NotificationPayload(data)
        } catch (e: IllegalArgumentException) {
            throw SelvemexSDKError.NotSupported
        }

        // Every branch reads all its required keys before touching storage, so a notification
        // missing any one of them never reaches the card lookup.
        when (notificationPayload.type) {
            NotificationPayload.NotificationType.TEST -> {
                // A test notification needs nothing but its message; without one it is rejected as
                // invalid input.
                success(NotificationAction.Test(notificationPayload.message ?: throw SelvemexSDKError.InvalidInput))
            }
            NotificationPayload.NotificationType.ENABLE_BIOMETRICS_FOR_SMART_CARD -> {
                // All six values must be present; the first missing one throws InvalidInput and
                // the rest are not read.
                val smartCardId = notificationPayload.data["smart_card_id"] ?: throw SelvemexSDKError.InvalidInput
                val externalId = notificationPayload.data["external_id"] ?: throw SelvemexSDKError.InvalidInput
                val encryptedPayload = notificationPayload.data["payload"] ?: throw SelvemexSDKError.InvalidInput
                val requesterDeviceInfo = notificationPayload.data["source_device"] ?: throw SelvemexSDKError.InvalidInput
                val dataToSign = notificationPayload.data["hash_to_sign"] ?: throw SelvemexSDKError.InvalidInput
                val message = notificationPayload.message ?: throw SelvemexSDKError.InvalidInput

                // The card is matched by id inside the fetch callback; if several share the id,
                // find picks the first.
                smartCardStorage.fetchSmartCards { smartCards ->
                    val smartCard = smartCards.find { it.id == smartCardId }
                    if (smartCard != null) {
                        val payload = NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload(
                            smartCard,
                            RequesterDevice.fromString(requesterDeviceInfo),
                            dataToSign,
                            externalId,
                            encryptedPayload,
                            message
                        )
                        success(NotificationAction.EnableSmartCardBiometricAuthentication(message, payload))
                    } else {
                        // Both an empty list and an unknown id end here with the same text.
                        failure("Could not fetch SmartCard from database")
                    }
                }
            }
            // Same shape as the biometrics branch, but it reads login_id where that branch reads
            // external_id.
            NotificationPayload.NotificationType.LOGIN_SMART_CARD_V2 -> {
                val smartCardId = notificationPayload.data["smart_card_id"] ?: throw SelvemexSDKError.InvalidInput
                val loginId = notificationPayload.data["login_id"] ?: throw SelvemexSDKError.InvalidInput
                val encryptedPayload = notificationPayload.data["payload"] ?: throw SelvemexSDKError.InvalidInput
                val deviceInfo = notificationPayload.data["source_device"] ?: throw SelvemexSDKError.InvalidInput
                val dataToSign = notificationPayload.data["hash_to_sign"] ?: throw SelvemexSDKError.InvalidInput
                val message = notificationPayload.message ?: throw SelvemexSDKError.InvalidInput

                smartCardStorage.fetchSmartCards { smartCards ->
                    val smartCard = smartCards.find { it.id == smartCardId }
                    if (smartCard != null) {
                        val payload = NotificationAction.LoginSmartCard.SmartCardLoginPayload(
                            smartCard,
                            RequesterDevice.fromString(deviceInfo),
                            dataToSign,
                            loginId,
                            encryptedPayload,
                            message
                        )
                        success(NotificationAction.LoginSmartCard(message, payload))
                    } else {
                        failure("Could not fetch SmartCard from database")
                    }
                }
            }
            // Handled without storage, so success is called synchronously within this method.
            NotificationPayload.NotificationType.PURCHASE_STATUS_UPDATED -> {
                val message = notificationPayload.message ?: throw SelvemexSDKError.InvalidInput
                val status = notificationPayload.data["status"] ?: throw SelvemexSDKError.InvalidInput
                val productId = notificationPayload.data["product_id"] ?: throw SelvemexSDKError.InvalidInput
                val productName = notificationPayload.data["product_name"] ?: throw SelvemexSDKError.InvalidInput
                val purchaseId = notificationPayload.data["purchase_id"] ?: throw SelvemexSDKError.InvalidInput
                val pseudonym = notificationPayload.data["pseudonym"] ?: throw SelvemexSDKError.InvalidInput
                // purchase_started_at is the one key not required here; the possibly null string
                // goes straight to parseDateTimeString.
                val dateStartedString = notificationPayload.data["purchase_started_at"]
                val dateStarted = try {
                    dateStartedString.parseDateTimeString()
                } catch (e: ParseException) {
                    throw SelvemexSDKError.InvalidInput
                }
                // The raw status text is mapped by Purchase.State.fromString with no check here of
                // what unknown values give.
                val purchaseStatus = Purchase.State.fromString(status)
                val payload = NotificationAction.PurchaseStatusUpdated(
                    message,
                    pseudonym,
                    purchaseId,
                    dateStarted,
                    purchaseStatus,
                    productId,
                    productName
                )
                success(payload)
            }
            NotificationPayload.NotificationType.ACCOUNT_DELETION_SUCCEEDED -> {
                // Both flags are captured by the lambdas below and read after the loop, so their
                // values depend on the callbacks having run by then.
                var didDeleteCurrentUser = false
                var deleteFailed = false
                // Only the pseudonym is required; the message is optional for this type.
                val pseudonym = notificationPayload.data["pseudonym"] ?: throw SelvemexSDKError.InvalidInput
                smartCardStorage.fetchSmartCards { smartCards ->
                    smartCards.forEach { smartCard ->
                        if (smartCard.pseudonym == pseudonym) {
                            // This compares the card's owner with the signed-in user, which
                            // decides whether the session is reset.
                            if (smartCard.internalUserId == tokenService.userId) {
                                didDeleteCurrentUser = true
                            }

                            // Every card with a matching pseudonym is deleted, not just the first.
                            // A false result from any one delete sets deleteFailed.
                            smartCardStorage.deleteSmartCard(smartCard.id) {
                                if (!it) deleteFailed = true
                            }
                        }
                    }

                    // The session is reset only when a deleted card was the current user's, whether
                    // or not a delete failed.
                    if (didDeleteCurrentUser) tokenService.resetSession()

                    // One failed delete sends the whole notification to failure, even if other
                    // cards were removed.
                    if (deleteFailed) {
                        failure("Could not delete SmartCard from database")
                    } else {
                        val payload = NotificationAction.AccountWasDeleted(
                            notificationPayload.message ?: "",
                            NotificationAction.AccountWasDeleted.AccountDeletionPayload(didDeleteCurrentUser)
                        )
                        success(payload)
                    }
                }
            }
            NotificationPayload.NotificationType.EVIDENCE_STATUS_UPDATE -> {
                // The message for this type comes from the data map's own message key, not from
                // notificationPayload.message.
                val message = notificationPayload.data["message"] ?: throw SelvemexSDKError.InvalidInput
                val evidenceTypeString = notificationPayload.data["evidence_type"] ?: throw SelvemexSDKError.InvalidInput
                val stateString = notificationPayload.data["state"] ?: throw SelvemexSDKError.InvalidInput
                val retryableString = notificationPayload.data["retryable"] ?: throw SelvemexSDKError.InvalidInput
                val pseudonym = notificationPayload.data["pseudonym"] ?: throw SelvemexSDKError.InvalidInput
                val evidenceType = NotificationAction.EvidenceStatusUpdate.EvidenceType.fromStringDescription(evidenceTypeString)
                val state = NotificationAction.EvidenceStatusUpdate.State.fromStringDescription(stateString)
                // Kotlin's toBoolean is true only for the text true in any case. For example, TRUE
                // gives true, while yes or 1 give false.
                val retryable = retryableString.toBoolean()
                val payload = NotificationAction.EvidenceStatusUpdate.EvidenceStatusUpdatePayload(
                    pseudonym,
                    evidenceType,
                    state,
                    retryable
                )
                success(NotificationAction.EvidenceStatusUpdate(message, payload))
            }

            NotificationPayload.NotificationType.SIGN_WITH_SMARTCARD -> {
                val externalId = notificationPayload.data["external_id"] ?: throw SelvemexSDKError.InvalidInput
                val smartCardId = notificationPayload.data["smart_card_id"] ?: throw SelvemexSDKError.InvalidInput
                val payload = notificationPayload.data["payload"] ?: throw SelvemexSDKError.InvalidInput
                val hashToSign = notificationPayload.data["hash_to_sign"] ?: throw SelvemexSDKError.InvalidInput
                val deviceInfo = notificationPayload.data["source_device"] ?: throw SelvemexSDKError.InvalidInput
                // Here a missing message is reported through failure instead of being thrown, yet
                // the five keys above still throw.
                val message = notificationPayload.message

                if (message != null) {
                    smartCardStorage.fetchSmartCards { smartCards ->
                        if (smartCards.isNotEmpty()) {
                            val smartCard = smartCards.firstOrNull { it.id == smartCardId }
                            if (smartCard != null) {
                                    success(
                                        NotificationAction.SignWithSmartCard(
                                            message,
                                            NotificationAction.SignWithSmartCard.SignPayload(
                                                smartCard,
                                                RequesterDevice.fromString(deviceInfo),
                                                hashToSign,
                                                payload,
                                                externalId,
                                                message
                                            )
                                        )
                                    )
                            } else {
                                failure("Could not find smart card to sign with")
                            }
                        } else {
                            failure("Could not find smartcards")
                        }
                    }
                } else {
                    // The error text is wrapped into an InternalError by the private invoke
                    // operator.
                    failure("NotificationPayload message cannot be null")
                }
            }
            // As in the sign case, a missing card id here is reported through failure. That keeps
            // the empty list and the unknown id apart in the error text.
            NotificationPayload.NotificationType.DELETE_SMARTCARD -> {
                val externalId = notificationPayload.data["external_id"] ?: throw SelvemexSDKError.InvalidInput
                val smartCardId = notificationPayload.data["smart_card_id"] ?: throw SelvemexSDKError.InvalidInput
                val payload = notificationPayload.data["payload"] ?: throw SelvemexSDKError.InvalidInput
                val hashToSign = notificationPayload.data["hash_to_sign"] ?: throw SelvemexSDKError.InvalidInput
                val deviceInfo = notificationPayload.data["source_device"] ?: throw SelvemexSDKError.InvalidInput
                // As in the sign branch, a null message goes to failure rather than being thrown.
                val message = notificationPayload.message

                if (message != null) {
                    smartCardStorage.fetchSmartCards { smartCards ->
                        if (smartCards.isNotEmpty()) {
                            val smartCard = smartCards.firstOrNull { it.id == smartCardId }
                            if (smartCard != null) {
                                // The deletion payload takes no separate message argument, unlike
                                // the sign payload.
                                success(
                                    NotificationAction.DeleteSmartCard(
                                        message,
                                        NotificationAction.DeleteSmartCard.SmartCardDeletionPayload(
                                            smartCard,
                                            RequesterDevice.fromString(deviceInfo),
                                            hashToSign,
                                            payload,
                                            externalId
                                        )
                                    )
                                )
                            } else {
                                failure("Could not find smart card to delete")
                            }
                        } else {
                            failure("Could not find smartcards")
                        }
                    }
                } else {
                    failure("NotificationPayload message cannot be null")
                }
            }
        }
    }

    // With no stored devices, success is called at once and no update is sent.
    override fun setFirebaseToken(token: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        deviceStorage.getAllDevices { devices ->
            if (devices.isEmpty()) {
                success()
            } else {
                // The key list fixes the order of updates. Each key is also passed as the user id
                // for its device in updateDeviceToken.
                val keyList = devices.keys.toList()
                // The map lookup returns a nullable value, so a missing entry is reported as a
                // failure instead of being forced.
                val firstDevice = devices[keyList.first()]
                if (firstDevice != null) {
                    // The chain starts at index 0 with the first key; updateDevice calls success
                    // after the last device succeeds.
                    updateDevice(devices, keyList, token, 0, keyList.first(), firstDevice, failure, success)
                } else {
                    failure("Error updating devices")
                }
            }
        }
    }

    // Updates the token of each stored device in turn, moving to the next one after each success.
    private fun updateDevice(
        devices: Map<String, Device>,
        userDeviceIdArray: List<String>,
        token: String,
        index: Int,
        userId: String,
        device: Device,
        failure: (SelvemexSDKError) -> Unit,
        completion: () -> Unit
    ) {
        // The failure callback is passed straight through, so the first failed update stops the
        // chain. Devices earlier in the list keep the new token, and later ones are not tried.
        internalDeviceService.updateDeviceToken(
            userId,
            device.id,
            token,
            device.tokenUpdateSecret,
            {
                val newIndex = index + 1
                // For example, with keys [a, b, c], updating c runs at index 2; getOrNull(3) then
                // gives null and completion is called.
                val newUserId = userDeviceIdArray.getOrNull(newIndex)
                if (newUserId != null) {
                    val newDevice = devices[newUserId]
                    if (newDevice != null) {
                        // Recursion happens inside the success callback, so each next update
                        // starts only after the previous one reported success.
                        updateDevice(devices, userDeviceIdArray, token, newIndex, newUserId, newDevice, failure, completion)
                    } else {
                        failure("Error updating devices")
                    }
                } else {
                    completion()
                }
            },
            failure
        )
    }
}
