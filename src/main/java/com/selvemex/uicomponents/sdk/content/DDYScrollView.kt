/*
 * Wraps a NestedScrollView in a FrameLayout and layers two overlays above it: a thin top gradient
 * whose opacity follows the scroll distance, and a bottom fade holding a page-down chevron.
 * Children given to this view, including those from layout XML, are redirected into the inner
 * scroll view, while the scroll view and the overlays attach to the frame itself. Outside edit
 * mode, XML attributes drive the overlay setters, a ScrollChangedListener is registered with the
 * view tree while attached, and updateOverlays first runs through post. Touches go through a
 * gesture detector; a match while the bottom overlay shows is consumed and can scroll to the end.
 */
package com.selvemex.uicomponents.sdk.content

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView

import app.codec.InfoRowAttrs



import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon

import ui.density.dpToPxInt
import ui.scroll.ScrollChangedListener
import ui.scroll.ScrollTapListener

import kotlin.math.max

/**
 * A scroll view which indicates to the user that there is more content to be scrolled into view and provides a jump
 * button that scrolls to the bottom with one tap.
 */
class DDYScrollView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0, 0) {

    companion object {
        const val DEFAULT_STYLE = 0
    }

    /**
     * The [NestedScrollView] that is contained and responsible for managing scrolling.
     */
    private val scrollView: NestedScrollView
    /**
     * Top shadow strip, shown only when the content overflows; updateOverlays sets its alpha from
     * the scroll position.
     */
    private val topOverlay: View
    /**
     * Holds pageDownIcon and is drawn over the lower edge of the scroll view; once both height
     * setters have run, its height is the opaque area plus the gradient.
     */
    internal val bottomOverlay: FrameLayout
    private val pageDownIcon: DDYFontIconTextView
    private val gestureDetector: GestureDetectorCompat
    private var scrollChangedListener: ScrollChangedListener? = null
    /**
     * Kept so the bottomGradientHeight setter can resize the layers in place; it stays null until
     * the bottomOverlayColor setter first runs, and until then that setter skips it.
     */
    private var overlayDrawable: LayerDrawable? = null
    /**
     * True while the bottom overlay is faded in. It makes fade animations start only when the
     * state changes rather than on every update, and it gates tap handling in
     * onInterceptTouchEvent.
     */
    private var fadeVisible: Boolean = true

    var topOverlayEnabled = true
        set(isEnabled) {
            // Comparing with the current value first keeps the overlay from being added twice or
            // removed when absent; a re-added overlay goes last in child order, so it draws on
            // top.
            if (field != isEnabled) {
                field = isEnabled
                if (isEnabled) {
                    addView(topOverlay)
                } else {
                    removeView(topOverlay)
                }
            }
        }

    var bottomOverlayEnabled = true
        set(isEnabled) {
            if (field != isEnabled) {
                field = isEnabled
                if (isEnabled) {
                    addView(bottomOverlay)
                } else {
                    removeView(bottomOverlay)
                }
            }
        }

    var pageDownEnabled = true
        set(isEnabled) {
            // Hiding the icon does not stop tap handling: onInterceptTouchEvent still consumes the
            // tap and only skips the scroll.
            field = isEnabled
            if (isEnabled) {
                pageDownIcon.visibility = VISIBLE
            } else {
                pageDownIcon.visibility = GONE
            }
        }

    /**
     * Read from resources on every access; used for the icon size and for the padding that
     * positions the icon.
     */
    private val chevronSize: Int
        get() = resources.getDimensionPixelSize(R.dimen.ddySpaceL)

    @get:ColorInt
    var topOverlayColor = Color.BLACK
        set(@ColorInt overlaycolor) {
            field = overlaycolor
            // The color's RGB is kept and its alpha replaced. For example, black gives 0x1A000000
            // at the top, fading to fully transparent 0x00000000 at the bottom. This setter first
            // runs from init, so topOverlay has no background before then.
            val steps = IntArray(2)
            steps[0] = (overlaycolor and 0x00FFFFFF) or 0x1A000000
            steps[1] = overlaycolor and 0x00FFFFFF
            topOverlay.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, steps)
        }

    /**
     * Sets the bottom overlay color. Hex colors should have ARGB parts in the order 'AARRGGBB'.
     */
    @get:ColorInt
    var bottomOverlayColor = context.getColor(R.color.ddyBackgroundColor)
        set(@ColorInt overlaycolor) {
            field = overlaycolor
            val steps = IntArray(2)
            // -0x01000000 is the Int form of 0xFF000000, so the bottom of the gradient is the
            // color at full opacity and the top is the same RGB fully transparent.
            steps[0] = (overlaycolor and 0x00FFFFFF) or -0x01000000
            steps[1] = overlaycolor and 0x00FFFFFF

            // Change the layerDrawable
            val drawable1 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, steps)
            val drawable2 = ColorDrawable(overlaycolor)
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(drawable1, drawable2))
            // Layer 0, the gradient, is bottomGradientHeight tall; layer 1, the solid color, is
            // inset from the top by the same height, so it fills only the opaque area below.
            layerDrawable.setLayerSize(0, LayoutParams.MATCH_PARENT, bottomGradientHeight)
            layerDrawable.setLayerInsetTop(1, bottomGradientHeight)
            overlayDrawable = layerDrawable
            bottomOverlay.background = layerDrawable
        }

    /**
     * Sets the size of the opaque area of the bottom overlay in pixels. The opaque area is part of the overlay that
     * does not blend with the scroll view content.
     */
    @get:Px
    var bottomOpaqueAreaHeight = dpToPxInt(28)
        set(@Px overlayOpaqueHeight) {
            field = overlayOpaqueHeight
            // For example, an opaque height of 40 px with a gradient of 96 px makes the overlay
            // 136 px tall.
            val gradientHeight = bottomGradientHeight
            bottomOverlay.updateLayoutParams { height = gradientHeight + overlayOpaqueHeight }
        }

    /**
     * Sets the size of the gradient area of the bottom overlay in pixels. The gradient area is a transparent area that
     * causes the scroll view content to blend with the overlay.
     */
    @get:Px
    var bottomGradientHeight = resources.getDimensionPixelSize(R.dimen.ddySpaceXXXL)
        set(@Px overlayGradientHeight) {
            field = overlayGradientHeight
            overlayDrawable?.let {
                it.setLayerSize(0, LayoutParams.MATCH_PARENT, overlayGradientHeight)
                it.setLayerInsetTop(1, overlayGradientHeight)
            }
            val opaqueAreaHeight = bottomOpaqueAreaHeight
            bottomOverlay.updateLayoutParams { height = opaqueAreaHeight + overlayGradientHeight } // increase the height to reveal more gradient
            // For example, a 96 px gradient and a 24 px chevron give 96 - 8 = 88 px of top
            // padding, so the icon starts a third of its size above the gradient's lower edge.
            val chevronNegativePadding = overlayGradientHeight - chevronSize / 3 // this centers a chevron or other icon
            pageDownIcon.setPadding(
                pageDownIcon.paddingLeft,
                chevronNegativePadding,
                pageDownIcon.paddingRight,
                pageDownIcon.paddingBottom
            )
        }

    /**
     * Distance in pixels before the end of the content at which the bottom overlay fades out.
     */
    @Px
    var bottomOverlayMaxScrollCutOff = 0

    init {
        // The scroll view is created and added before the overlays, so the overlays, as later
        // children of this FrameLayout, draw above the content.
        scrollView = NestedScrollView(context).also {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            it.layoutParams = LayoutParams(-1, -2)
        }
        topOverlay = View(context).also {
            it.layoutParams = LayoutParams(-1, it.dpToPxInt(15)).also { layoutParams ->
                layoutParams.gravity = Gravity.TOP
            }
        }
        pageDownIcon = DDYFontIconTextView(context).also {
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
            // Same formula as the bottomGradientHeight setter, applied with the default gradient
            // height.
            it.setPadding(
                0,
                bottomGradientHeight - chevronSize / 3,
                0,
                0
            )
            it.setIconColor(ContextCompat.getColor(context, R.color.ddyTextActionColor))
            it.icon = FontIcon("chevron-circle-down")
            it.iconSize = chevronSize.toFloat()
        }
        bottomOverlay = FrameLayout(context).also {
            it.addView(pageDownIcon)
            // Starts at the opaque height only; the bottomGradientHeight setter later adds the
            // gradient height.
            it.layoutParams = LayoutParams(-1, bottomOpaqueAreaHeight).also { layoutParams ->
                layoutParams.gravity = Gravity.BOTTOM
            }
        }
        // The addView override routes this to super, because every view in its set is assigned by
        // now; later children, such as those inflated from XML, go into the scroll view.
        this.addView(scrollView)
        // In the layout editor, the overlays, attributes and listener are skipped, which leaves
        // scrollChangedListener null so attach and detach do nothing. gestureDetector is set
        // outside this block because a val must be assigned on every path.
        if (!isInEditMode) {
            if (topOverlayEnabled) {
                this.addView(topOverlay)
            }
            if (bottomOverlayEnabled) {
                this.addView(bottomOverlay)
            }
            val attributes =
                context.theme.obtainStyledAttributes(attrs, InfoRowAttrs.DDYScrollView, 0, 0)
            pageDownEnabled = attributes.getBoolean(6, pageDownEnabled)
            bottomOverlayEnabled =
                attributes.getBoolean(4, bottomOverlayEnabled)
            // Order matters: the color setter builds overlayDrawable first, so the gradient setter
            // below resizes that drawable's layers instead of finding null.
            bottomOverlayColor = attributes.getColor(3, bottomOverlayColor)
            bottomOpaqueAreaHeight =
                attributes.getDimensionPixelSize(2, bottomOpaqueAreaHeight)
            bottomGradientHeight = attributes.getDimensionPixelSize(
                1,
                bottomGradientHeight
            )
            bottomOverlayMaxScrollCutOff = attributes.getDimensionPixelOffset(
                5, bottomOverlayMaxScrollCutOff
            )
            // The top overlay was added above while the field was still true; a false value here
            // removes it again through the setter.
            topOverlayEnabled = attributes.getBoolean(8, topOverlayEnabled)
            // First run of this setter, which gives topOverlay its background.
            topOverlayColor = attributes.getColor(7, topOverlayColor)
            scrollView.isFillViewport = attributes.getBoolean(0, false)
            attributes.recycle()

            scrollChangedListener = ScrollChangedListener(this)
            // Deferred with post, so the first update runs later on the UI thread rather than
            // during construction, when the scroll view has no measured content yet.
            post { updateOverlays() }
        }
        gestureDetector = GestureDetectorCompat(context, ScrollTapListener(this))
    }

    /**
     * Hides and shows the overlays depending on the amount the user has scrolled.
     */
    fun updateOverlays() {
        // The child's bottom is in the scroll view's coordinates and does not change with
        // scrolling. With the scroll view at the top of this frame, a positive difference means
        // the content is taller than the viewport; for example, 1200 against 800 gives 400.
        val contentBottom = scrollView.getChildAt(0).bottom
        val overlayVerticalOffset = contentBottom - (scrollView.bottom)
        val contentOverlapsOverlay = overlayVerticalOffset > 0
        if (contentOverlapsOverlay) {
            topOverlay.visibility = VISIBLE
            // Alpha is the scroll distance in dp times 0.015, capped at 1, so the shadow is fully
            // opaque after about 67 dp; for example, 40 dp gives an alpha of 0.6.
            val offset = scrollView.scrollY / scrollView.resources.displayMetrics.density
            val topBlend = 0.015f
            val topOverlayAlpha = offset * topBlend
            topOverlay.alpha = if (topOverlayAlpha > 1f) 1f else topOverlayAlpha
            // Scroll range is the child height minus the padded viewport height, never below 0;
            // for example, a 1200 px child in an 800 px view with no padding gives 400.
            val maxScrollable =
                (if (scrollView.childCount > 0) max(
                    0,
                    (scrollView.getChildAt(0).height - (scrollView.height - scrollView.paddingBottom - scrollView.paddingTop))
                ) else 0)
            // With a cut-off of 100 px and a range of 400, the bottom counts as reached from
            // scrollY 300.
            val scrollRemainingBeforeBottom = maxScrollable - bottomOverlayMaxScrollCutOff
            val atBottom = scrollView.scrollY >= scrollRemainingBeforeBottom
            // Each fade starts only when fadeVisible changes, so repeated updates in the same
            // state do not restart the animation; fading in also resets visibility, which the
            // no-overflow branch may have set to GONE.
            if (atBottom && fadeVisible) {
                bottomOverlay.startAnimation(AnimationUtils.loadAnimation(scrollView.context, R.anim.ddy_fade_out))
                fadeVisible = false
            } else if (!atBottom && fadeVisible.not()) {
                bottomOverlay.visibility = VISIBLE
                bottomOverlay.startAnimation(AnimationUtils.loadAnimation(scrollView.context, R.anim.ddy_fade_in))
                fadeVisible = true
            }
        } else {
            // Without overflow, both overlays hide and fadeVisible is cleared. Taps are then no
            // longer intercepted, and the overlay fades back in once content overflows again.
            bottomOverlay.visibility = GONE
            topOverlay.visibility = GONE
            fadeVisible = false
        }
    }

    /**
     * The other ViewGroup addView overloads funnel into this one, so layout children end up in the
     * scroll view; NestedScrollView accepts only one direct child.
     */
    override fun addView(child: View, index: Int, lp: ViewGroup.LayoutParams?) {
        if (setOf(
                scrollView,
                topOverlay,
                bottomOverlay
            ).contains(child)
        ) { // scroll view and overlays
            super.addView(child, index, lp)
        } else { // scroll view content
            scrollView.addView(child, index, lp)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Because of short-circuiting, the gesture detector sees events only while the bottom
        // overlay is enabled and faded in; returning true takes the gesture away from the
        // children.
        return if (bottomOverlayEnabled && fadeVisible && gestureDetector.onTouchEvent(event)) {
            // scroll to the bottom when the overlay is clicked and page-down is allowed
            if (pageDownEnabled) {
                // NestedScrollView clamps the target to its scroll range, so Int.MAX_VALUE scrolls
                // to the very end; posting runs the scroll after the current touch handling.
                scrollView.post { scrollView.smoothScrollTo(0, Int.MAX_VALUE) }
            }
            true
        } else {
            super.onInterceptTouchEvent(event)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is registered on attach and removed on detach, so the view tree observer
        // does not keep it after this view leaves the window.
        scrollChangedListener?.let { viewTreeObserver.addOnScrollChangedListener(it) }
    }

    override fun onDetachedFromWindow() {
        scrollChangedListener?.let { viewTreeObserver.removeOnScrollChangedListener(it) }
        super.onDetachedFromWindow()
    }

    /**
     * Passes a maximum vertical overscroll of zero so the content cannot be dragged out of bounds.
     */
    public override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        return super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent
        )
    }
}
