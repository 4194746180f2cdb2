/*
 * Lets the uuid call on NotFound be invoked like a function inside runBlocking.
 */
package com.selvemex.sdk.internal

internal class NotFoundGetId(
    private val found: NotFound,
    private val uuid: String
) {
    suspend operator fun invoke() = found.getConfirmationCodeSentAt(uuid)
}
