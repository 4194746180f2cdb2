/*
 * Camera overlay for capturing attachment pages, with a capture button, a hint line and an
 * optional page indicator chosen by page count. The overlay builds its binding in init through
 * AttachmentsOverlayViewFactory and then calls hideCameraButtonIfEnabled. setNumberOfPages
 * inflates either the four-icon or the text indicator into a ViewStub and keeps it as a
 * PaginationCallback. Each hideOverlay then advances that indicator, while animateBorder shows the
 * button again and switches the hint to the scanned text.
 */
package com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.AttachmentCameraBinding
import com.selvemex.idk.internal.CameraOverlayView
import com.selvemex.idk.internal.PaginationCallback
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.workflow.camera.ui.CameraButton
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class AttachmentsOverlayViewFactory(private val context: Context, private val overlay: AttachmentsOverlay): () -> AttachmentCameraBinding {
	override fun invoke(): AttachmentCameraBinding {
		val layoutInflater = LayoutInflater.from(context)

		// The layout is inflated into the overlay itself, so the camera button, stub and hint
		// become its children. Any missing id throws with its resource name.
		layoutInflater.inflate(R.layout.idk_evidence_attachments_overlay, overlay)

		val captureButton: CameraButton =
			ViewBindings.findChildViewById(overlay, R.id.camera_button)
				?: throw NullPointerException("Missing required view with ID: ${overlay.resources.getResourceName(R.id.camera_button)}"
			)
		val stubView: ViewStub =
			ViewBindings.findChildViewById(overlay, R.id.page_indicator_view_stub)
				?: throw NullPointerException("Missing required view with ID: ${overlay.resources.getResourceName(R.id.page_indicator_view_stub)}"
			)
		val hintText: DDYTextView =
			ViewBindings.findChildViewById(overlay, R.id.top_title)
				?: throw NullPointerException("Missing required view with ID: ${overlay.resources.getResourceName(R.id.top_title)}"
			)
		return AttachmentCameraBinding(
			overlay,
			captureButton,
			stubView,
			hintText
		)
	}
}

internal class AttachmentsOverlay : CameraOverlayView<AttachmentCameraBinding> {
	private val viewBindingHolder = ViewBindingHolder<AttachmentCameraBinding>()

	fun initBinding(viewBindingFactory: () -> AttachmentCameraBinding) {
		viewBindingHolder.binding = viewBindingFactory()
	}

	init {
		initBinding(AttachmentsOverlayViewFactory(context, this))
		hideCameraButtonIfEnabled()
	}

	constructor(context: Context) : this(context, null, 0)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	/**
	 * Hands the inflated capture button to the base class.
	 */
	override val cameraButton: CameraButton get() = viewBinding.captureButton

	override fun hideOverlay() {
		super.hideOverlay()
		viewBinding.hintText.setText(R.string.evidence_attachments_letter_scan)
		// With one page, or before setNumberOfPages, the indicator is null and only the hint text
		// changes.
		attachmentPagesIndicator?.onDone()
	}

	override fun animateBorder() {
		super.animateBorder()
		// The next page is taken with the same button, so it is usable again.
		showCameraButton()
		viewBinding.hintText.setText(R.string.evidence_attachments_letter_scanned)
	}

	override var viewBinding: AttachmentCameraBinding
		get() = viewBindingHolder.binding
		set(value) {
			viewBindingHolder.binding = value
		}

	var attachmentPagesIndicator: PaginationCallback? = null

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Each time the overlay is attached, the hint is reset to the scan prompt.
		viewBinding.hintText.setText(R.string.evidence_attachments_letter_scan)
	}

	/*
		Public Methods
	 */
	fun setNumberOfPages(pages: Int) {
		// For example, 7 picks the text indicator, 3 the four-icon one, and 1 or 0 none. Choosing
		// a layout also hides the hint, so the hint texts set elsewhere stay invisible for
		// multi-page captures.
		val stubLayout = when {
			pages > 4 -> R.layout.idk_view_stub_attachments_infinite_pages_indicator
			pages > 1 -> R.layout.idk_view_stub_attachments_4_pages_indicator
			else -> null
		}?.also {
			viewBinding.hintText.visibility = View.GONE
			viewBinding.stubView.layoutResource = it
		}

		// Inflating replaces the stub with the chosen layout, whose root view is cast to
		// PaginationCallback. Setting totalPageCount then lays out the pages and marks page 1 as
		// current. With no layout, the field becomes null.
		attachmentPagesIndicator = stubLayout?.let {
			(viewBinding.stubView.inflate() as PaginationCallback).apply {
				totalPageCount = pages
			}
		}
	}
}
