/*
 * Parses a push payload's string map into a checked message type and optional text. Construction
 * throws IllegalArgumentException unless the payload is version v1 and carries a known type.
 */
package com.selvemex.sdk.internal

internal class PushMessage(val data: Map<String, String>) {
    val type: MessageType
    val message: String?

    init {
        // The version must equal v1, ignoring case, and a missing version key fails here too.
        require(data.containsKey("version")
                && "v1".equals(data["version"], ignoreCase = true)) { "Message not supported" }

        val type = data["type"] ?: throw IllegalArgumentException("Type is required")
        this.type = MessageType.fromValue(type)
                ?: throw IllegalArgumentException("Type is incorrect")

        // message is optional and stays null when the key is absent.
        message = data["message"]
    }

    enum class MessageType(val id: String) {
        TEST("test"),
        ENABLE_BIOMETRICS_FOR_SMART_CARD("request_enable_fingerprint_smart_card_v2"),
        LOGIN_SMART_CARD_V2("login_smart_card_v2"),
        PURCHASE_STATUS_UPDATED("purchase_status_updated"),
        ACCOUNT_DELETION_SUCCEEDED("account_deletion_confirmed"),
        EVIDENCE_STATUS_UPDATE("evidence_status_update"),
        SIGN_WITH_SMARTCARD("sign_smart_card_v2"),
        DELETE_SMARTCARD("delete_smart_card_v2"),
        RENEW_SMARTCARD("renew_smart_card"),
        NO_MORE_SIGNS_AVAILABLE("no_more_signs_available");

        companion object {
            fun fromValue(value: String): MessageType? {
                // Ids match ignoring case, and an unknown value gives null.
                return values().firstOrNull { it.id.equals(value, true) }
            }
        }
    }
}
