package com.pelmelin.core.utils

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

/**
 * Tells which session call failed. It is carried by NavigationRequest.ErrorOnSession together with
 * a retry callback.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
enum class SessionError {
    /** Commit call has failed **/
    COMMIT,
    /** Retrieve call has failed **/
    RETRIEVE,
    /** Failed during download of the images **/
    DOWNLOAD_IMAGES,
}
