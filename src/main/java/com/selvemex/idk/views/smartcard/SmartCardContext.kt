package com.selvemex.idk.views.smartcard

/** Purpose of a smart card: authentication or signing. */
internal enum class SmartCardContext {
    AUTHENTICATE,
    SIGN
}
