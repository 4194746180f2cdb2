/*
 * Shows NFC reading instructions as a paged carousel of animation views inside a ViewPager2, with
 * back and next buttons and a row of dot indicators. The nested adapter picks the animation steps
 * from the document type and runs only the animation at its selectedPosition. Nothing moves until
 * bindAnimationData creates that adapter, tints the buttons, builds one dot per step and reapplies
 * currentPosition; before that, setPosition returns without effect. All moves go through
 * setPosition, which wraps at both ends, keeps currentPosition and the dots in step and posts the
 * page change to the ViewPager2.
 */
package com.pelmelin.nfc.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.nfc.animation.AnimatableNfcBase
import app.nfc.animation.DocumentNfcAnimationView
import app.nfc.animation.LastPagePassportAnimation
import app.nfc.animation.PassportOpenAnimationView
import app.nfc.animation.PhotoPagePassportAnimation
import app.nfc.animation.VerticalSlideAnimationView
import ui.carousel.PageChangeListener
import com.selvemex.R
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import databinding.InstructionCarouselBinding

internal class InstructionCarousel : RelativeLayout {

    /**
     * Each entry's ordinal is used as the RecyclerView view type and mapped back through values(),
     * so every entry needs a branch in onCreateViewHolder.
     */
    enum class CarouselStep {
        SIDE_VIEW,
        SLIDE,
        REMOVE_COVER,
        PASSPORT_PHOTO_PAGE,
        PASSPORT_BACK_PAGE
    }

    /**
     * Creates one full-size animation view per step; because the view type equals the step, a
     * recycled holder is only reused for the same step kind.
     */
    internal class CarouselAdapter(
        private val animationViewData: NFCAnimationViewData,
    ) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

        class CarouselViewHolder(
            val animationView: AnimatableNfcBase,
        ) : RecyclerView.ViewHolder(animationView)

        /**
         * Card-style documents get two steps; every other type gets five passport steps, or four
         * when the chip is at PASSPORT_INNER_BACK_MIDDLE, e.g. SIDE_VIEW, SLIDE, REMOVE_COVER,
         * PASSPORT_PHOTO_PAGE.
         */
        private val steps = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2 -> {
                listOf(CarouselStep.SIDE_VIEW, CarouselStep.SLIDE)
            }
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> {
                listOf(CarouselStep.SIDE_VIEW, CarouselStep.SLIDE)
            }
            else -> {
                // listOfNotNull drops the null left by the excluded back-page step.
                listOfNotNull(
                    CarouselStep.SIDE_VIEW,
                    CarouselStep.SLIDE,
                    CarouselStep.REMOVE_COVER,
                    CarouselStep.PASSPORT_PHOTO_PAGE,
                    if (animationViewData.docNFCLocation != DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) CarouselStep.PASSPORT_BACK_PAGE else null,
                )
            }
        }

        /**
         * Read in onBindViewHolder, so a new value only shows once the items are bound again.
         */
        var selectedPosition = 0

        override fun getItemViewType(position: Int): Int {
            return steps[position].ordinal
        }

        override fun getItemCount() = steps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
            val context = parent.context
            val animationView = when (CarouselStep.values()[viewType]) {
                CarouselStep.SIDE_VIEW -> DocumentNfcAnimationView(context)
                CarouselStep.SLIDE -> VerticalSlideAnimationView(context)
                CarouselStep.REMOVE_COVER -> PassportOpenAnimationView(context)
                CarouselStep.PASSPORT_PHOTO_PAGE -> PhotoPagePassportAnimation(context)
                CarouselStep.PASSPORT_BACK_PAGE -> LastPagePassportAnimation(context)
            }

            // ViewPager2 requires its pages to fill the whole pager, hence MATCH_PARENT in both
            // directions.
            animationView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The animation is set up with the document data once, when the holder is created, not
            // on each bind.
            animationView.initAnimation(animationViewData)
            return CarouselViewHolder(animationView)
        }

        override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
            val animationView = holder.animationView

            // Visibility doubles as run state, with INVISIBLE meaning stopped: the selected view
            // is started only when it is invisible, so a rebind does not restart a running
            // animation, and every other view is stopped and hidden only once.
            if (selectedPosition == position) {
                if (animationView.visibility == View.INVISIBLE) {
                    animationView.start()
                    animationView.visibility = View.VISIBLE
                }
            } else {
                if (animationView.visibility != View.INVISIBLE) {
                    animationView.stop()
                    animationView.visibility = View.INVISIBLE
                }
            }
        }
    }

    val binding: InstructionCarouselBinding
    val pageChangeCallback: PageChangeListener

    /**
     * Last requested page index; it survives a rebind and is wrapped to the new step count.
     */
    var currentPosition = INITIAL_POSITION
    /**
     * Null before bindAnimationData and after detach, which makes setPosition a no-op.
     */
    var adapter : CarouselAdapter? = null

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, 0) {
        // The layout is attached to this view, so the lookups below search its children.
        inflate(context, R.layout.readid_view_instruction_carousel, this)

        // every view of the layout is required
        val ibBack: ImageButton = ViewBindings.findChildViewById<ImageButton>(this, R.id.ibBack)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ibBack))
        val ibNext: ImageButton = ViewBindings.findChildViewById<ImageButton>(this, R.id.ibNext)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ibNext))
        val llCarouselProgress: LinearLayout = ViewBindings.findChildViewById<LinearLayout>(this, R.id.llCarouselProgress)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.llCarouselProgress))
        // rlCarousel is only checked for presence; the binding takes no reference to it.
        ViewBindings.findChildViewById<RelativeLayout>(this, R.id.rlCarousel)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.rlCarousel))
        val vpCarousel: ViewPager2 = ViewBindings.findChildViewById<ViewPager2>(this, R.id.vpCarousel)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.vpCarousel))

        binding = InstructionCarouselBinding(
            this,
            ibBack,
            ibNext,
            llCarouselProgress,
            vpCarousel,
        )

        // Registered here once and unregistered in onDetachedFromWindow.
        pageChangeCallback = PageChangeListener(this)
        vpCarousel.registerOnPageChangeCallback(pageChangeCallback)

        // The buttons step from the pager's current item, not from currentPosition.
        ibBack.setOnClickListener { moveToPrevious(this) }
        ibNext.setOnClickListener { moveToNext(this) }

        // The buttons stay hidden until bindAnimationData knows whether there is more than one
        // step.
        setNavigationVisible(false)
    }

    /**
     * Out-of-range positions wrap: with five steps, -1 becomes 4 and 5 becomes 0; any larger value
     * also becomes 0 and any negative one becomes 4.
     */
    private fun setPosition(newPosition: Int) {
        val currentAdapter = adapter ?: return
        val size = currentAdapter.itemCount

        currentPosition = when {
            newPosition < 0 -> size - 1
            newPosition >= size -> 0
            else -> newPosition
        }

        // The dots update at once, while the smooth scroll runs later from the message queue.
        post {
            binding.vpCarousel.setCurrentItem(currentPosition, true)
        }

        // The dot whose index equals currentPosition is marked selected, which switches it to the
        // selected tint.
        binding.llCarouselProgress.children.forEachIndexed { i, child ->
            child.isSelected = i == currentPosition
        }
    }

    fun bindAnimationData(nfcAnimationViewData: NFCAnimationViewData) {
        val uiResources = nfcAnimationViewData.uiResources

        // One tint list serves both buttons, covering normal, pressed and disabled states.
        val navBtnTint = ColorUtils.getColorStateList(
            context,
            uiResources,
            ReadIDColor.ICON_BUTTON_COLOR,
            ReadIDColor.ICON_BUTTON_PRESSED_COLOR,
            ReadIDColor.ICON_BUTTON_DISABLED_COLOR,
        )

        binding.ibBack.imageTintList = navBtnTint
        binding.ibNext.imageTintList = navBtnTint

        val adapter = CarouselAdapter(nfcAnimationViewData).also { this.adapter = it }
        val itemCount = adapter.itemCount
        // A single-step carousel gets neither buttons nor dots.
        val hasNavigationButtons = itemCount > 1

        setNavigationVisible(hasNavigationButtons)

        val progressIndicator = binding.llCarouselProgress
        // Clearing old dots keeps a rebind from adding a second row.
        progressIndicator.removeAllViews()

        if (hasNavigationButtons) {
            val progressIndicatorSize = resources.getDimensionPixelSize(R.dimen.readid_carousel_progress_indicator_size)
            val progressIndicatorMargin = resources.getDimensionPixelSize(R.dimen.readid_margin)

            for (i in 0 until itemCount) {
                View(context).apply {
                    setBackgroundResource(R.drawable.readid_instruction_carousel_indicator)
                    backgroundTintList = ColorUtils.getColorStateList(
                        context,
                        uiResources,
                        ReadIDColor.CAROUSEL_INDICATOR_COLOR,
                        ReadIDColor.CAROUSEL_INDICATOR_SELECTED_COLOR,
                    )
                    layoutParams = MarginLayoutParams(progressIndicatorSize, progressIndicatorSize)

                    progressIndicator.addView(this)

                    // The params are read back after addView because LinearLayout may swap them
                    // for its own type, which still extends MarginLayoutParams. Only dots after
                    // the first get a start margin, so the gaps fall between dots.
                    if (i > 0) {
                        (layoutParams as MarginLayoutParams).marginStart = progressIndicatorMargin
                    }
                }
            }
        }

        // Reapplies the stored position against the new step count, e.g. position 4 with a
        // two-step card list wraps to 0.
        setPosition(currentPosition)
    }

    fun setNavigationVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden buttons take no layout space.
        binding.ibBack.visibility = if (visible) VISIBLE else GONE
        binding.ibNext.visibility = if (visible) VISIBLE else GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Releases the pager's callback and adapter, and with them the animation views, once the
        // view leaves the window.
        binding.vpCarousel.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.vpCarousel.adapter = null

        adapter = null
    }

    companion object {
        const val INITIAL_POSITION = 0

        /**
         * Starting from the last page, currentItem + 1 equals the step count and wraps to 0.
         */
        fun moveToNext(carousel: InstructionCarousel) {
            carousel.setPosition(carousel.binding.vpCarousel.currentItem + 1)
        }

        fun moveToPrevious(carousel: InstructionCarousel) {
            carousel.setPosition(carousel.binding.vpCarousel.currentItem - 1)
        }

        @JvmStatic
        fun selectPosition(carousel: InstructionCarousel, selectedPosition: Int) {
            carousel.setPosition(selectedPosition)
        }
    }
}
