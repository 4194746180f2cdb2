/*
 * Returns the first non-null source link, checking them in the order written.
 */
package com.selvemex.idk.internal

import android.net.Uri

internal fun IntentSource.pictureUri(): Uri? {
    return ddyLegacyPayload ?:
        firebaseLinkUri ?: ddyLink
}
