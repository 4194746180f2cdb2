package com.selvemex.idk.internal

/**
 * The texts of the delete-smart-card screen: the card's usage, the login warnings and the deletion
 * text itself.
 */
internal interface DeleteSmartCardTexts {
    val noTokenUsage: String
    val differentAccount: String
    val noDeviceUsage: String
    val deletion: String
    val loggedOut: String
    val differentToken: String
}
