/*
 * Validates a raw notification data map at construction. It requires version v1 and a known type,
 * throwing IllegalArgumentException otherwise, and keeps the optional message as given.
 */
package com.selvemex.sdk.services.notifications

internal class NotificationPayload(val data: Map<String, String>) {

    val type: NotificationType
    val message: String?

    init {
        // The version match ignores case, so "V1" passes, and a missing version key fails the same
        // way as a wrong value.
        if (!data.containsKey("version") || !"v1".equals(data["version"], true)) {
            throw IllegalArgumentException("Message not supported")
        }

        this.type = data["type"]
            ?.let { NotificationType.parse(it) }
            ?: throw when {
                // This separates an absent type key from a value that matches no enum id.
                data["type"] == null -> IllegalArgumentException("Type is required")
                else -> IllegalArgumentException("Type is incorrect")
            }

        this.message = data["message"]
    }

    enum class NotificationType(val id: String) {
        TEST("test"),
        ENABLE_BIOMETRICS_FOR_SMART_CARD("request_enable_fingerprint_smart_card_v2"),
        LOGIN_SMART_CARD_V2("login_smart_card_v2"),
        PURCHASE_STATUS_UPDATED("purchase_status_updated"),
        ACCOUNT_DELETION_SUCCEEDED("account_deletion_confirmed"),
        EVIDENCE_STATUS_UPDATE("evidence_status_update"),
        SIGN_WITH_SMARTCARD("sign_smart_card_v2"),
        DELETE_SMARTCARD("delete_smart_card_v2");

        companion object {
            /**
             * The match ignores case and returns null for an unknown id.
             */
            fun parse(value: String) = values().find { it.id.equals(value, true) }
        }
    }
}
