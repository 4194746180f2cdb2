/*
 * Shows capture progress for more than four pages as text: a current page number beside a
 * page-of-total line. The indicator inflates its own layout in init through
 * AttachmentInfinitePagesIndicatorViewFactory, which returns a binding rooted at the indicator.
 * Setting totalPageCount writes the total once and then calls onDone. Every later onDone raises
 * the shown page number by one.
 */
package com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.AttachmentInfinitePagesBinding
import com.selvemex.idk.internal.PaginationCallback
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

class AttachmentInfinitePagesIndicatorViewFactory(
	private val context: Context, private val indicator: AttachmentInfinitePagesIndicator
): () -> AttachmentInfinitePagesBinding {
	override fun invoke(): AttachmentInfinitePagesBinding {
		val layoutInflater = LayoutInflater.from(context)

		// Attaching to the indicator makes it the parent, so the lookups below search its new
		// children. A missing id throws with its resource name.
		layoutInflater.inflate(R.layout.idk_attachment_infinite_pages_indicator, indicator)

		ViewBindings.findChildViewById<DDYFontIconTextView>(indicator, R.id.camera_icon)
			?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.camera_icon)}"
			)
		val currentPageText: DDYTextView =
			ViewBindings.findChildViewById(indicator, R.id.current_page_text) ?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.current_page_text)}"
			)
		ViewBindings.findChildViewById<DDYTextView>(indicator, R.id.page_text)
			?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.page_text)}"
			)
		val totalPageText: DDYTextView =
			ViewBindings.findChildViewById(indicator, R.id.total_page_text) ?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.total_page_text)}"
			)
		return AttachmentInfinitePagesBinding(
			indicator,
			currentPageText,
			totalPageText
		)
	}
}

class AttachmentInfinitePagesIndicator : ConstraintLayout, PaginationCallback {

	private val viewBindingHolder = ViewBindingHolder<AttachmentInfinitePagesBinding>()

	fun initBinding(viewBindingFactory: () -> AttachmentInfinitePagesBinding) {
		viewBindingHolder.binding = viewBindingFactory()
	}

	init {
		// This runs before the constructor bodies and before currentPage is initialised, which is
		// harmless because it touches only the binding.
		initBinding(AttachmentInfinitePagesIndicatorViewFactory(context, this))
	}

	constructor(context: Context) : this(context, null, 0)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	/**
	 * Starts at 0, and the onDone fired by setting totalPageCount makes it 1.
	 */
	private var currentPage = 0

	override var totalPageCount: Int = 0
		set(value) {
			// The total is passed to the string resource as text; for example, 7 becomes the
			// argument "7".
			viewBinding.subtitleText.text = context.getString(R.string.evidence_attachments_page_of_text, value.toString())
			onDone()
		}

	/**
	 * Incrementing first keeps the shown number one-based. The first call shows " 1 ", the second
	 * " 2 ", each with a space on both sides.
	 */
	override fun onDone() {
		currentPage++
		viewBinding.titleText.text = " $currentPage "
	}

	var viewBinding: AttachmentInfinitePagesBinding
		get() = viewBindingHolder.binding
		set(value) {
			viewBindingHolder.binding = value
		}
}
