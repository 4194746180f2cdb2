/*
 * Shows progress through a capture of two to four pages as a row of up to four icons. The
 * indicator builds its own children at construction by running
 * Attachment4PagesIndicatorViewFactory, which inflates the layout into it and collects the four
 * page icons into a binding. Setting totalPageCount reveals that many icons and also counts as the
 * first onDone. Each later onDone highlights the next icon and turns the previous one into a check
 * mark.
 */
package com.selvemex.idk.workflow.evidenceupload.attachments.camera.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.AttachmentPagesIndicatorBinding
import com.selvemex.idk.internal.PaginationCallback
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.text.DDYTextView

class Attachment4PagesIndicatorViewFactory(private val context: Context, private val indicator: Attachment4PagesIndicator): () -> AttachmentPagesIndicatorBinding {
	override fun invoke(): AttachmentPagesIndicatorBinding {
		val layoutInflater = LayoutInflater.from(context)

		// The indicator is passed as root and attached, so the inflated views become its children
		// and the lookups below search inside it.
		layoutInflater.inflate(R.layout.idk_attachment_4_pages_indicator, indicator)

		// Each lookup throws with the resource name when the layout lacks the id, so a broken
		// layout fails during construction.
		val page1: DDYFontIconTextView =
			ViewBindings.findChildViewById(indicator, R.id.page1) ?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.page1)}"
			)
		val page2: DDYFontIconTextView =
			ViewBindings.findChildViewById(indicator, R.id.page2) ?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.page2)}"
			)
		val page3: DDYFontIconTextView =
			ViewBindings.findChildViewById(indicator, R.id.page3) ?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.page3)}"
			)
		val page4: DDYFontIconTextView =
			ViewBindings.findChildViewById(indicator, R.id.page4) ?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.page4)}"
			)
		ViewBindings.findChildViewById<DDYTextView>(indicator, R.id.page_text)
			?: throw NullPointerException(
				"Missing required view with ID: ${indicator.resources.getResourceName(R.id.page_text)}"
			)
		return AttachmentPagesIndicatorBinding(
			indicator,
			page1,
			page2,
			page3,
			page4
		)
	}
}

class Attachment4PagesIndicator : ConstraintLayout, PaginationCallback {

	private val viewBindingHolder = ViewBindingHolder<AttachmentPagesIndicatorBinding>()

	fun initBinding(viewBindingFactory: () -> AttachmentPagesIndicatorBinding) {
		viewBindingHolder.binding = viewBindingFactory()
	}

	private val overlayTextColor = context.resources.getColor(R.color.ddyCameraViewOverlayTextColor)
	private val actionColor = context.resources.getColor(R.color.ddyTextActionColor)
	private val checkIcon = FontIcon("file-check")

	private val pageViews: List<DDYFontIconTextView>

	/**
	 * Initializers and init blocks run in declaration order, so viewBindingHolder and the colours
	 * exist before this runs, and the binding exists before pageViews reads it. pageViews keeps
	 * page1 to page4 in index order, which onDone relies on.
	 */
	init {
		initBinding(Attachment4PagesIndicatorViewFactory(context, this))
		pageViews = listOf(
			viewBinding.page1,
			viewBinding.page2,
			viewBinding.page3,
			viewBinding.page4,
		)
	}

	constructor(context: Context) : this(context, null, 0)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	override var totalPageCount: Int = 0
		set(value) {
			// Only the first value icons become visible; for example, 3 shows page1 to page3. A
			// negative count makes subList throw.
			if (value > 4) {
				throw IllegalArgumentException("Attachment4PagesIndicator can only handle at most 4 attachment pages")
			} else {
				pageViews.subList(0, value).forEach {
					it.visibility = View.VISIBLE
				}
			}

			// With currentPage at 0, this colours page1 and moves currentPage to 1.
			onDone()
		}

	private var currentPage = 0

	// Highlights the current page and marks the previous one as done
	override fun onDone() {
		// Trace with currentPage 1: page2 gets the action colour, page1 gets the check icon in the
		// overlay text colour, and currentPage becomes 2. The index must stay below 4 for
		// pageViews.
		pageViews[currentPage].setIconColor(actionColor)
		currentPage.takeIf { it > 0 }?.let {
			pageViews[it - 1].apply {
				icon = checkIcon
				setIconColor(overlayTextColor)
			}
		}
		currentPage += 1
	}

	var viewBinding: AttachmentPagesIndicatorBinding
		get() = viewBindingHolder.binding
		set(value) {
			viewBindingHolder.binding = value
		}
}
