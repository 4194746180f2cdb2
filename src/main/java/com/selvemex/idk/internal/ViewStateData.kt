/*
 * Immutable data class holding one screen's view state: the requester logo and its background
 * flag, a description, the last smart card, attribute models, the provider, a fetch error and
 * whether the buttons are enabled.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal data class ViewStateData(
        val requesterLogo: Bitmap?,
        val requesterLogoBackgroundVisible: Boolean,
        val description: CharSequence,
        val lastUsedSmartCard: SmartCard?,
        val shareableAttributeDetailsUiModelList: List<ShareableAttributeDetailsUiModel>,
        val providerName: String?,
        val fetchSharableAttributesError: SelvemexSDKError?,
        val authorizeRemoteLoginButtonsEnabled: Boolean
    ) {

    /**
     * Replaces the generated toString so output carries the label AuthorizeRemoteLoginViewState,
     * and two Boolean fields are labelled with is and are prefixes. Log text therefore does not
     * match the class or field names, and null fields print as null.
     */
    override fun toString(): String =
        "AuthorizeRemoteLoginViewState(requesterLogo=" + requesterLogo +
                ", isRequesterLogoBackgroundVisible=" + requesterLogoBackgroundVisible +
                ", description=" + description +
                ", lastUsedSmartCard=" + lastUsedSmartCard +
                ", shareableAttributeDetailsUiModelList=" + shareableAttributeDetailsUiModelList +
                ", providerName=" + providerName +
                ", fetchSharableAttributesError=" + fetchSharableAttributesError +
                ", areAuthorizeRemoteLoginButtonsEnabled=" + authorizeRemoteLoginButtonsEnabled + ")"
}
