package com.selvemex.idk.views.smartcard

/** Purpose of a smart card: authentication or signing. */
enum class SmartCardContext {
    AUTHENTICATE,
    SIGN
}
