/*
 * A card animation whose front and back images depend on the document type passed to init.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

import com.selvemex.R
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources

@Keep
internal class AnimatableIdentityCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatableCard(context, attrs, defStyleAttr) {

    /**
     * Calls the base init with the UI resources first, then picks the two image resources for the
     * given type.
     */
    fun init(uiResources: UIResources, internalDocumentType: InternalDocumentType) {
        init(uiResources)
        // Only TD1, TD2 and CNIS set images; any other type leaves whatever the front and back
        // images were before this call.
        when (internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1 -> {
                setInitialFrontImageResource(R.drawable.readid_svg_identity_card_front)
                // Only the TD1 back image passes true as the second argument; the TD2 and CNIS
                // backs use the default.
                setInitialBackImageResource(R.drawable.readid_svg_identity_card_back, true)
            }
            InternalDocumentType.IDENTITY_CARD_TD2 -> {
                setInitialFrontImageResource(R.drawable.readid_svg_identity_card_td2_front)
                setInitialBackImageResource(R.drawable.readid_svg_identity_card_td2_back)
            }
            InternalDocumentType.CNIS -> {
                setInitialFrontImageResource(R.drawable.readid_svg_cnis_front)
                setInitialBackImageResource(R.drawable.readid_svg_cnis_back)
            }
            else -> {}
        }
    }
}
