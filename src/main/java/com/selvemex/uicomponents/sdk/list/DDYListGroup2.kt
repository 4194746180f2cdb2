/*
 * Lays out a titled group of input rows. Init inflates a fixed layout into this view, wires its
 * views into binding, then reads the label text, footer text and label type from XML attributes.
 * After init finishes, every view added through addView goes into binding.row instead of this
 * layout. Before each visible view is added, the previous last BaseInputLayout is told that a row
 * follows, and any new BaseInputLayout is styled by the subclass. Subclasses supply styleChild and
 * may replace the first/last marking in onChildrenChanged.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import androidx.viewbinding.ViewBindings
import ui.binding.LinearTextBinding
import com.selvemex.R
import com.selvemex.uicomponents.sdk.text.DDYTextView
import com.selvemex.uicomponents.sdk.inputs.BaseInputLayout
import app.codec.InfoRowAttrs

/**
 * The passed context is wrapped in the ddyListGroup theme, so this.context and everything inflated
 * from it resolve against that style.
 */
abstract class DDYListGroup2 @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int = 0
) : ConstraintLayout(ContextThemeWrapper(context, R.style.ddyListGroup), attrs, defStyleAttrs) {

    enum class LabelType {
        NONE,
        TITLE,
        QUESTION,
    }

    internal val binding: LinearTextBinding

    /**
     * Assigned only as the last step of init, so it reads false until then; that is what lets
     * addChildView send the layout's own inflated views straight to this ConstraintLayout.
     */
    val initialized: Boolean

    /**
     * Switching type changes only the text appearance and visibility of binding.body and keeps its
     * text, so going from NONE to TITLE shows the old label again.
     */
    var labelType: LabelType = LabelType.NONE
        set(value) {
            field = value
            when (value) {
                LabelType.NONE -> {
                    binding.body.visibility = View.GONE
                }
                LabelType.TITLE -> {
                    TextViewCompat.setTextAppearance(binding.body, R.style.ddyListGroupTitleLabel)
                    binding.body.visibility = View.VISIBLE
                }
                LabelType.QUESTION -> {
                    TextViewCompat.setTextAppearance(binding.body, R.style.ddyListGroupQuestionLabel)
                    binding.body.visibility = View.VISIBLE
                }
            }
        }

    init {
        // Inflating with this as root calls addView for the inflated views; because initialized is
        // still false, they land in this layout rather than in binding.row.
        LayoutInflater.from(this.context).inflate(R.layout.ddy_list_group, this)
        // Each required child is looked up by ID, and a missing one stops construction with a
        // NullPointerException naming the resource.
        val footerMessageView = ViewBindings.findChildViewById<DDYTextView>(this, R.id.ddy_footer_message)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ddy_footer_message))
        val bottomDivider = ViewBindings.findChildViewById<View>(this, R.id.ddy_list_group_bottom_divider)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ddy_list_group_bottom_divider))
        val container = ViewBindings.findChildViewById<LinearLayout>(this, R.id.ddy_list_group_container)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ddy_list_group_container))
        val labelView = ViewBindings.findChildViewById<DDYTextView>(this, R.id.ddy_list_group_label_text_view)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ddy_list_group_label_text_view))
        val topDivider = ViewBindings.findChildViewById<View>(this, R.id.ddy_list_group_top_divider)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ddy_list_group_top_divider))
        binding = LinearTextBinding(this, footerMessageView, bottomDivider, container, labelView, topDivider)
        binding.title.movementMethod = LinkMovementMethod.getInstance()
        // Here context is the constructor parameter, not the themed this.context, so attributes
        // resolve against the caller's theme; indices 0, 1 and 2 give the footer text, the label
        // text and the label type.
        val a = context.theme.obtainStyledAttributes(attrs, InfoRowAttrs.LIST_GROUP, defStyleAttrs, 0)
        binding.body.text = a.getString(1)
        a.getText(0)?.also {
            footerMessage = it
        }
        // Example: an attribute value of 1 picks TITLE, while 5 is past the three entries and ends
        // as NONE, as does the -1 returned when the attribute is absent.
        val labelTypeId = a.getInt(2, -1)
        val labelType = if (labelTypeId != -1 && LabelType.values().size > labelTypeId) {
            LabelType.values()[labelTypeId]
        } else null
        // Assigning through the property runs its setter, so the body's appearance and visibility
        // match the type even for NONE.
        this.labelType = labelType ?: LabelType.NONE
        a.recycle()
        initialized = true
    }

    /**
     * Both addView overloads are final and go through addChildView, so neither subclasses nor XML
     * children can skip the routing into binding.row.
     */
    final override fun addView(child: View, params: ViewGroup.LayoutParams?) {
        addChildView(child, params)
    }

    final override fun addView(child: View) {
        addChildView(child, null)
    }

    fun addChildView(child: View, layoutParams: ViewGroup.LayoutParams?) {
        if (!initialized) {
            super.addView(child, layoutParams)
        } else {
            // The notification happens before the add, so lastOrNull is the row that was last
            // until now; adding a hidden view leaves that row untouched.
            if (child.visibility == View.VISIBLE) {
                binding.row.children.filterIsInstance<BaseInputLayout>().lastOrNull()?.onItemAddedBelow()
            }

            if (child is BaseInputLayout) {
                styleChild(child)
            }
            binding.row.addView(child, layoutParams)
        }
    }

    /**
     * Colors binding.footer and binding.divider together; the transparent subclass starts both of
     * them hidden.
     */
    internal fun setDividerColor(@ColorInt color : Int) {
        binding.footer.setBackgroundColor(color)
        binding.divider.setBackgroundColor(color)
    }

    var label: CharSequence?
        get() = binding.body.text
        set(value) {
            binding.body.text = value
        }

    /**
     * Any assignment, empty text included, makes binding.title visible; init assigns it only when
     * the footer attribute is present and otherwise keeps the layout's own visibility.
     */
    var footerMessage: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.visibility = View.VISIBLE
            binding.title.text = value
        }

    abstract fun styleChild(child: BaseInputLayout)

    /**
     * The marking is posted to the main looper, so it runs after the current main-thread task
     * rather than inline; an empty list marks nothing, and a single child is marked both first and
     * last.
     */
    open fun onChildrenChanged(children: List<BaseInputLayout>) {
        Handler(Looper.getMainLooper()).post {
            children.firstOrNull()?.also {
                it.markFirst()
            }

            children.lastOrNull()?.also {
                it.markLast()
            }
        }
    }

    companion object {
        const val DEFAULT_TYPE_INDEX = 0
    }
}
