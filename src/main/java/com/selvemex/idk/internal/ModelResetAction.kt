/*
 * Invoking it calls submitCode on the held confirmation fragment.
 */
package com.selvemex.idk.internal

internal class ModelResetAction(private val model: DeactivateAccountConfirmFragment) : () -> Unit by { model.submitCode() }
