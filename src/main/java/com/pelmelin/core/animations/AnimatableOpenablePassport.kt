/*
 * Animates a passport that opens like a book, adding four page images (a data page pair and its
 * back pair) over the front and back images from the parent. Callers set the drawables through
 * init or the setInitial methods, choose the page and touch point side, then call reset to lay
 * everything out before playing the AnimatorSet from open or close. reset puts every page's pivot
 * at its left edge and bottom and shifts it right by mainImageWidth, so a rotationY of -180 swings
 * the page onto the left half. Each ImageConfig holds the image source that reset applies to its
 * view, and the elevations set in reset decide which page draws on top.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.Interpolator

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView

import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportInnerDataPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable

@Keep
internal class AnimatableOpenablePassport @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatablePassport(context, attrs, defStyleAttr) {

    /**
     * Selects how far open goes: DATA_PAGE_FRONT stops after the cover and back pages turn,
     * DATA_PAGE_BACK also turns a leaf back to the right.
     */
    @Keep
    enum class Page {
        DATA_PAGE_FRONT,
        DATA_PAGE_BACK
    }

    private val dataPageLeftImage: AppCompatImageView
    private val dataPageRightImage: AppCompatImageView
    private val dataPageBackLeftImage: AppCompatImageView
    private val dataPageBackRightImage: AppCompatImageView
    /**
     * These configs keep each page's drawable or resource until reset applies it; setting them
     * alone does not change what is shown.
     */
    private val dataPageLeftImageConfig = ImageConfig()
    private val dataPageRightImageConfig = ImageConfig()
    private val dataPageBackLeftImageConfig = ImageConfig()
    private val dataPageBackRightImageConfig = ImageConfig()
    /**
     * Used as the default page for open and to choose the touch point's starting elevation in
     * reset.
     */
    private var pageToOpen: Page = Page.DATA_PAGE_FRONT
    private var touchPointOnRightPage: Boolean = false
    private var translateContentViewToTouchPoint: Boolean = false

    /**
     * The four views are added in this order, but what draws on top is decided by the elevations
     * that reset sets.
     */
    init {
        dataPageLeftImage = createImageViewWithSharedLayoutParams()
        dataPageRightImage = createImageViewWithSharedLayoutParams()
        dataPageBackLeftImage = createImageViewWithSharedLayoutParams()
        dataPageBackRightImage = createImageViewWithSharedLayoutParams()
        contentView.addView(dataPageLeftImage)
        contentView.addView(dataPageRightImage)
        contentView.addView(dataPageBackLeftImage)
        contentView.addView(dataPageBackRightImage)
    }

    private fun setInitialDataPageBackLeftImageDrawable(imageDrawable: Drawable?) {
        dataPageBackLeftImageConfig.setDrawable(imageDrawable)
    }

    private fun setInitialDataPageBackRightImageDrawable(imageDrawable: Drawable?) {
        dataPageBackRightImageConfig.setDrawable(imageDrawable)
    }

    /**
     * Builds the DATA_PAGE_FRONT open animation and maps each input fraction t to 1 - t, so every
     * child animator runs from its end value back to its start value. Because DATA_PAGE_FRONT is
     * passed, the page rotation set is empty and only the book rotation is reversed, whatever
     * pageToOpen is.
     */
    fun close(): AnimatorSet {
        return open(Page.DATA_PAGE_FRONT).apply {
            interpolator = Interpolator { 1f - it } // invert input for interpolation
        }
    }

    /**
     * Calls the parent init first so the passport front and back drawables are in place, then
     * gives both back pages and the right data page the empty page drawable and the left data page
     * the data page drawable.
     */
    override fun init(uiResources: UIResources) {
        super.init(uiResources)

        val emptyPageDrawable = getPassportInnerEmptyPageDrawable(context, uiResources)

        setInitialDataPageBackLeftImageDrawable(emptyPageDrawable)
        setInitialDataPageBackRightImageDrawable(emptyPageDrawable)
        setInitialDataPageLeftImageDrawable(getPassportInnerDataPageDrawable(context, uiResources))
        setInitialDataPageRightImageDrawable(emptyPageDrawable)
    }

    /**
     * Returns a set that plays the book rotation and then the page rotation in sequence; nothing
     * starts until the caller starts it. Elevations are animated along with rotation so that pages
     * which have turned over stack in reverse order on the left: the front ends at 0, the left
     * back page at 1, the right back page at 2 and the left data page at 4.
     */
    fun open(page: Page = pageToOpen): AnimatorSet {
        val bookRotationSet = AnimatorSet()
        bookRotationSet.playTogether(
            // front image
            ObjectAnimator.ofFloat(frontImage, ROTATION_Y, 0f, -180f),
            ObjectAnimator.ofFloat(frontImage, "elevation", 6f, 0f),
            // data page back image
            ObjectAnimator.ofFloat(dataPageBackLeftImage, ROTATION_Y, 0f, -180f),
            ObjectAnimator.ofFloat(dataPageBackLeftImage, "elevation", 5f, 1f),
            ObjectAnimator.ofFloat(dataPageBackRightImage, ROTATION_Y, 0f, -180f),
            ObjectAnimator.ofFloat(dataPageBackRightImage, "elevation", 4f, 2f),
            // data page image
            ObjectAnimator.ofFloat(dataPageLeftImage, ROTATION_Y, 0f, -180f),
            ObjectAnimator.ofFloat(dataPageLeftImage, "elevation", 2f, 4f),
        )

        // When the touch point belongs to the left page it starts at rotationY 180 (set in reset)
        // and turns with the cover; it ends at elevation 5 for the front page but only 2 for the
        // back page.
        if (!touchPointOnRightPage) {
            if (page == Page.DATA_PAGE_FRONT) {
                bookRotationSet.playTogether(
                    // touch point image
                    ObjectAnimator.ofFloat(touchPoint, ROTATION_Y, 180f, 0f),
                    ObjectAnimator.ofFloat(touchPoint, "elevation", 2f, 5f),
                )
            } else {
                bookRotationSet.playTogether(
                    // touch point image
                    ObjectAnimator.ofFloat(touchPoint, ROTATION_Y, 180f, 0f),
                    ObjectAnimator.ofFloat(touchPoint, "elevation", 0f, 2f),
                )
            }
        }

        val pageRotationSet = AnimatorSet()
        // For DATA_PAGE_BACK, the right back page and the left data page turn from -180 back to 0,
        // with the right back page ending above the data page (4 over 2).
        if (page == Page.DATA_PAGE_BACK) {
            pageRotationSet.playTogether(
                // data page image
                ObjectAnimator.ofFloat(dataPageBackRightImage, ROTATION_Y, -180f, 0f),
                ObjectAnimator.ofFloat(dataPageBackRightImage, "elevation", 2f, 4f),
                ObjectAnimator.ofFloat(dataPageLeftImage, ROTATION_Y, -180f, 0f),
                ObjectAnimator.ofFloat(dataPageLeftImage, "elevation", 4f, 2f),
            )

            // A touch point on the right page travels with this second turn instead of the first
            // one.
            if (touchPointOnRightPage) {
                pageRotationSet.playTogether(
                    // touch point front
                    ObjectAnimator.ofFloat(touchPoint, ROTATION_Y, -180f, 0f),
                    ObjectAnimator.ofFloat(touchPoint, "elevation", 1f, 5f),
                )
            }
        }

        val animationSet = AnimatorSet()
        animationSet.playSequentially(bookRotationSet, pageRotationSet)
        // After either set finishes, the touch point's pivot is moved to its own centre, using
        // touchPointWidth for both axes; with a width of 40 the pivot becomes (20, 20).
        animationSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                touchPoint.pivotX = touchPointWidth.div(2)
                touchPoint.pivotY = touchPointWidth.div(2)
            }
        })

        return animationSet
    }

    /**
     * Delegates to replaceImageResource on the right data page view and returns its AnimatorSet
     * for the caller to start.
     */
    fun replaceDataPageRightImageResource(@DrawableRes resId: Int): AnimatorSet {
        return replaceImageResource(dataPageRightImage, resId)
    }

    /**
     * Resting elevations run from front 6 down to back 0 so that the closed book shows the front
     * cover, with the touch point at 2 or 0 and the right data page at 1 beneath the left page
     * stack.
     */
    override fun reset() {
        super.reset()

        // Drawables - base
        frontImage.apply {
            elevation = 6f
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }

        // Data page - left
        dataPageLeftImageConfig.applyTo(dataPageLeftImage)
        dataPageLeftImage.apply {
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }
        // Data page - right
        dataPageRightImageConfig.applyTo(dataPageRightImage)
        dataPageRightImage.apply {
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }

        // Back data page - left
        dataPageBackLeftImageConfig.applyTo(dataPageBackLeftImage)
        dataPageBackLeftImage.apply {
            elevation = 5f
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }
        // Back data page - right
        dataPageBackRightImageConfig.applyTo(dataPageBackRightImage)
        dataPageBackRightImage.apply {
            elevation = 4f
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }

        // Data page image
        dataPageLeftImage.apply {
            elevation = 3f
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }

        // The touch point rests at 0 when the back page is to be opened, putting it below the
        // right data page at 1.
        if (pageToOpen == Page.DATA_PAGE_FRONT) {
            touchPoint.elevation = 2f
        } else {
            touchPoint.elevation = 0f
        }

        // With mainImageWidth 200 and touchPointWidth 40, a right page touch point gets
        // translationX 200 and pivotX -80, while a left page one gets translationX 0, pivotX 120
        // and rotationY 180, ready for the 180 to 0 turn in open.
        if (touchPointOnRightPage) {
            touchPoint.apply {
                translationX = mainImageWidth
                pivotX = -mainImageWidth / 2 + touchPointWidth / 2
                rotationY = 0f
            }
        } else {
            touchPoint.apply {
                translationX = 0F
                pivotX = mainImageWidth / 2 + touchPointWidth / 2
                rotationY = 180f
            }
        }
        // With mainImageHeight 300 and touchPointWidth 40 the pivotY becomes 170.
        touchPoint.apply {
            pivotY = mainImageHeight / 2 + touchPointWidth / 2
        }

        dataPageRightImage.apply {
            elevation = 1f
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }

        backImage.apply {
            elevation = 0f
            pivotX = 0f
            pivotY = mainImageHeight
            rotationY = 0f
            translationX = mainImageWidth
            translationY = 0f
        }

        // The pivot follows the touch point's translation, and the optional shift uses -=, so it
        // is added to whatever translation contentView already has on each reset.
        contentView.apply {
            pivotX = measuredWidth / 2f + touchPoint.translationX
            pivotY = measuredHeight / 2f + touchPoint.translationY
            if (translateContentViewToTouchPoint) {
                translationX -= touchPoint.translationX
                translationY -= touchPoint.translationY
            }
        }
    }

    fun setInitialDataPageLeftImageDrawable(imageDrawable: Drawable?) {
        dataPageLeftImageConfig.setDrawable(imageDrawable)
    }

    /**
     * Clears the drawable so the config keeps the resource as its image source.
     */
    fun setInitialDataPageLeftImageResource(@DrawableRes imageResource: Int) {
        dataPageLeftImageConfig.apply {
            this.resId = imageResource
            this.drawable = null
        }
    }

    fun setInitialDataPageRightImageDrawable(imageDrawable: Drawable?) {
        dataPageRightImageConfig.setDrawable(imageDrawable)
    }

    /**
     * Takes effect the next time reset or open reads pageToOpen.
     */
    fun setPageToOpen(pageToOpen: Page) {
        this.pageToOpen = pageToOpen
    }

    /**
     * Both flags are read by reset and open, so call this before reset for the layout to match the
     * animation.
     */
    @JvmOverloads
    fun setTouchPointOnRightPage(touchPointOnRightPage: Boolean, translateContentViewToTouchPoint: Boolean = false) {
        this.touchPointOnRightPage = touchPointOnRightPage
        this.translateContentViewToTouchPoint = translateContentViewToTouchPoint
    }
}
