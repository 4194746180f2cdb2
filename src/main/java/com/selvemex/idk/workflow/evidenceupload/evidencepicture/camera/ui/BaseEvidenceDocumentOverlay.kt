/*
 * A camera overlay for document capture that inflates DocumentOverlayBinding into itself during
 * construction and keeps it in a ViewBindingHolder. The viewBinding and cameraButton properties
 * both read through that holder.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.selvemex.idk.internal.CameraOverlayView
import com.selvemex.idk.internal.DocumentOverlayBinding
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.workflow.camera.ui.CameraButton

internal open class BaseEvidenceDocumentOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CameraOverlayView<DocumentOverlayBinding>(context, attrs, defStyleAttr) {

    /**
     * This property must stay above the init block, because Kotlin runs initializers in textual
     * order and the init block uses the holder.
     */
    private val viewBindingHolder = ViewBindingHolder<DocumentOverlayBinding>()

    private fun initViewBinding(viewBindingFactory: () -> DocumentOverlayBinding) {
        viewBindingHolder.setViewBinding(viewBindingFactory())
    }

    /**
     * The binding is stored before hideCameraButtonIfEnabled runs, so anything reached through
     * viewBinding or cameraButton already exists.
     */
    init {
        initViewBinding() { // ktlint-disable
            DocumentOverlayBinding.inflate(LayoutInflater.from(context), this)
        }
        hideCameraButtonIfEnabled()
    }

    override val cameraButton: CameraButton
        get() = viewBinding.captureButton

    /**
     * The getter returns whatever is in the holder, so assigning a new binding replaces the one
     * that cameraButton reads from.
     */
    override var viewBinding: DocumentOverlayBinding
        get() = viewBindingHolder.getViewBinding()
        set(viewBinding) {
            viewBindingHolder.setViewBinding(viewBinding)
        }
}
