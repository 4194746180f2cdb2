package com.selvemex.idk

/**
 * The one identity kit of the process, as the host application calls it:
 * `SelvemexIDK.configure(context, secret, logger)` at start, then the [IDK] calls. The extra calls
 * of [IDKImpl] (openWallet, embedded lists, registerMobileAuthenticator, ...) are reached through
 * [instance].
 */
private val idkImpl = IDKImpl()

object SelvemexIDK : IDK by idkImpl {
    @get:JvmName("idkInstance")
    val instance: IDK
        get() = idkImpl

    fun getInstance(): IDK = idkImpl
}
