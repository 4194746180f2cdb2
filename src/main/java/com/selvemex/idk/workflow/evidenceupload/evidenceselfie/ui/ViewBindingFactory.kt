/*
 * Inflates the selfie overlay layout into the overlay itself and binds to it. It is a function
 * object that the overlay's init invokes.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceselfie.ui

import android.content.Context
import android.view.LayoutInflater
import com.selvemex.idk.R
import com.selvemex.idk.internal.SelfieOverlayBinding

internal class ViewBindingFactory(
    private val context: Context,
    private val overlay: EvidenceSelfieOverlay
) : () -> SelfieOverlayBinding {

    override fun invoke(): SelfieOverlayBinding {
        val layoutInflater = LayoutInflater.from(context)
        // With a non-null root, inflate attaches the views to the overlay, which is why bind is
        // given the overlay itself.
        layoutInflater.inflate(R.layout.idk_evidence_selfie_overlay, overlay)

        val binding = SelfieOverlayBinding.bind(overlay)
        return binding
    }
}
