package com.selvemex.idk.internal

/**
 * Where a workflow was started from; the workflows read it to choose dialogs and where results go.
 */
internal enum class StarterPoint {
    DEEPLINK,
    DEEPLINK_UNPACKED,
    DEEPLINK_UNWRAPPED,
    LINK,
    QR_SCANNER,
    WEB_VIEW,
    LETTERS_UPLOAD,
}
