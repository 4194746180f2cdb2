/*
 * A Toolbar that inflates its own layout and places a title between endBarrier on the left and
 * startBarrier on the right, with action icons in three FrameLayout panels. updateTitleLayout
 * recomputes where the title sits and is posted after each title or titlePosition change. A
 * layout-change listener built with this bar is attached to both barriers while the bar is on a
 * window, and to every panel that shows an action. One ConstraintSet is reused for every pass, and
 * each pass starts from a clone of the container's constraints.
 */
package com.selvemex.uicomponents.sdk.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import ui.components.ActionbarLayoutChangeListener
import ui.components.DDYActionBarAction
import ui.components.TitlePosition

import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon

import ui.binding.PanelBarrierBinding

class DDYActionbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Toolbar(context, attrs, defStyleAttr) {
    internal val binding: PanelBarrierBinding
    private val constraintSetLazy = lazy(ConstraintSetFactory)
    private val constraintSet: ConstraintSet by constraintSetLazy
    private val layoutChangeListener = ActionbarLayoutChangeListener(this)

    init {
        // Inflating with this as the root attaches the layout to the toolbar itself, and binding
        // is built from that root.
        val view = LayoutInflater.from(context).inflate(R.layout.ddy_action_bar, this)
        binding = PanelBarrierBinding.bind(view)

        layoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, R.color.ddyNavigationBackgroundColor))
    }

    /**
     * The setter only stores the value; the layout change happens in a posted updateTitleLayout,
     * which runs later on the UI thread.
     */
    var titlePosition: TitlePosition = TitlePosition.START
        set(value) {
            field = value

            post {
                updateTitleLayout()
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Clear the content insets of a parent toolbar
        (getParent() as? Toolbar)?.setContentInsetsAbsolute(0, 0)

        // The listener is added here and removed in onDetachedFromWindow, so a detached bar leaves
        // no listener on its barriers.
        listOf(binding.endBarrier, binding.startBarrier).forEach { barrier ->
            barrier.addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    override fun onDetachedFromWindow() {
        listOf(binding.endBarrier, binding.startBarrier).forEach { barrier ->
            barrier.removeOnLayoutChangeListener(layoutChangeListener)
        }
        super.onDetachedFromWindow()
    }

    internal fun updateTitleLayout() {
        binding.run {
            // The gap between the barriers caps the title width: startBarrier.x 900 and
            // endBarrier.x 120 give a maxWidth of 780.
            val titleWidth = startBarrier.x - endBarrier.x
            title.maxWidth = titleWidth.toInt()

            // In START mode the title spans the gap between the barriers and is biased fully
            // toward endBarrier.
            if (titlePosition == TitlePosition.START) {
                constraintSet.clone(container)
                constraintSet.clear(title.id, ConstraintSet.START)
                constraintSet.clear(title.id, ConstraintSet.END)
                constraintSet.connect(title.id, ConstraintSet.START, endBarrier.id, ConstraintSet.START)
                constraintSet.connect(title.id, ConstraintSet.END, startBarrier.id, ConstraintSet.END)
                constraintSet.setHorizontalBias(title.id, 0f)
                constraintSet.applyTo(container)
            } else {
                // These are the edges the title would have if centred in the whole bar, using
                // integer halves: a width of 1080 and a title width of 400 give 740 and 340.
                // title.width comes from the last layout pass.
                val titleRightEdgeAfterCenterAt = width / 2 + (title.width / 2)
                val titleOverlapStartBarrier = titleRightEdgeAfterCenterAt.toFloat() > startBarrier.x
                val titleLeftEdgeBeforeCenterAt = width / 2 - (title.width / 2)
                val titleOverlapEndBarrier = titleLeftEdgeBeforeCenterAt < endBarrier.x

                // Only an overlapping side is rewired, and the other side keeps the constraint the
                // clone copied. For example, a startBarrier.x of 700 is less than 740, so the
                // title's end ties to startBarrier and a bias of 1 pushes it there. If both sides
                // overlap, the bias of 1 wins.
                if (titleOverlapEndBarrier || titleOverlapStartBarrier) {
                    constraintSet.clone(container)

                    if (titleOverlapStartBarrier) {
                        constraintSet.clear(title.id, ConstraintSet.END)
                        constraintSet.connect(title.id, ConstraintSet.END, startBarrier.id, ConstraintSet.START)
                    }

                    if (titleOverlapEndBarrier) {
                        constraintSet.clear(title.id, ConstraintSet.START)
                        constraintSet.connect(title.id, ConstraintSet.START, endBarrier.id, ConstraintSet.END)
                    }

                    constraintSet.setHorizontalBias(title.id, when {
                        titleOverlapStartBarrier -> 1f
                        titleOverlapEndBarrier -> 0f
                        else -> 0.5f
                    })

                    constraintSet.applyTo(container)
                } else {
                    // With no overlap, both sides tie to the parent with bias 0.5, which centres
                    // the title on the full bar rather than between the barriers.
                    constraintSet.clone(container)
                    constraintSet.clear(title.id, ConstraintSet.START)
                    constraintSet.clear(title.id, ConstraintSet.END)
                    constraintSet.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraintSet.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    constraintSet.setHorizontalBias(title.id, 0.5f)
                    constraintSet.applyTo(container)
                }
            }
        }
    }

    /**
     * The text goes into the inflated title view rather than the Toolbar's own title, and then
     * placement is redone in a posted call.
     */
    override fun setTitle(@StringRes resId: Int) {
        binding.title.setText(resId)
        post { updateTitleLayout() }
    }

    override fun setTitle(title: CharSequence) {
        binding.title.text = title
        post { updateTitleLayout() }
    }

    /**
     * Each container holds at most one action view, because old children are removed first. A null
     * view hides the container and clears its click listener.
     */
    internal fun setActionView(container: FrameLayout, actionView: View?, action: (() -> Unit)?, animation: Animation?) {
        container.removeAllViews()

        if (actionView == null) {
            container.setOnClickListener(null)
            container.isVisible = false

        } else {
            container.addView(actionView)

            // Without an action the container is only made non-clickable; setOnClickListener in
            // the other branch makes it clickable again.
            if (action == null) {
                container.isClickable = false
            } else {
                container.setOnClickListener { action() }
            }

            container.isVisible = true
            // Removing the listener before adding it keeps it registered once, however often a
            // panel is rebound.
            container.removeOnLayoutChangeListener(layoutChangeListener)
            container.addOnLayoutChangeListener(layoutChangeListener)

            // Only setEndAction1 passes an animation; setEndAction2 and setBackAction pass null.
            if (animation != null) {
                container.startAnimation(animation)
            }
        }
    }

    fun setEndAction1(action: DDYActionBarAction, animation: Animation?) {
        val panel = binding.leftPanel
        panel.bindActionIcon(action, animation)
    }

    fun setEndAction2(action: DDYActionBarAction) {
        val panel = binding.rightPanel
        panel.bindActionIcon(action, null)
    }

    fun setBackAction(onBackClick: () -> Unit) {
        val icon = FontIcon("arrow-left-regular")
        val actionView = icon.createActionIconSetup(binding.centerPanel)
        setActionView(binding.centerPanel, actionView, onBackClick, null)
    }

    private fun FrameLayout.bindActionIcon(action: DDYActionBarAction, animation: Animation?) {
        val actionView = action.actionIcon.createActionIconSetup(this)

        setActionView(this, actionView, action.actionListener, animation)
    }

    private fun DDYFontIconTextView.createActionIconSetup(fontIcon: FontIcon) = apply {
        this.icon = fontIcon
        setIconColor(ContextCompat.getColor(context, R.color.ddyTextActionColor))
        iconSize = resources.getDimension(R.dimen.ddy_action_bar_icon_size)
    }

    private fun FontIcon.createActionIconSetup(container: FrameLayout) =
        DDYFontIconTextView(container.context).createActionIconSetup(this)

    companion object {
        private val DEFAULT_FLAGS = 0
    }
}
