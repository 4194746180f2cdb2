/*
 * Shows an instruction graphic: a front image, a back image and a touch-point marker stacked
 * inside a centered content container, plus builders for Animator sets that move, flip, zoom,
 * rotate or swap images on that container. setInstructionCanvasSize turns the percentage fields
 * into pixel sizes and calls reset, which places every view from the stored image configs, the
 * alignment and the touch-point location. onMeasure then works out mainImageHeight from the front
 * image's aspect ratio and resets again. Each animation method returns an unstarted set whose end
 * values a listener fills in when it starts, so chained sets begin from the view's state at that
 * moment.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getTintedDrawable
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Percentage fields are fractions of the canvas or image size, not 0–100 values; for example 0.175
 * means 17.5%.
 */
@Keep
abstract class AnimatableObject @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    @Keep
    enum class CanvasAlignment {
        /**
         * TOP_LEFT and BOTTOM_RIGHT shift the content horizontally; the other three keep it
         * horizontally centered, and CENTER also keeps it vertically centered.
         */
        CENTER, TOP_LEFT, TOP_CENTER, BOTTOM_CENTER, BOTTOM_RIGHT
    }

    /**
     * Every move, flip, zoom and rotate animation targets this container, not the outer layout, so
     * the three images always move together.
     */
    val contentView =
        RelativeLayout(context).apply {
            layoutParams =
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        addRule(CENTER_IN_PARENT)
                    }
        }

    /**
     * One LayoutParams instance is shared by frontImage and backImage, so setting the front
     * image's width also resizes the back image. It must be declared before those two fields,
     * because their initializers read it during construction.
     */
    private val sharedImageViewLayoutParams =
            LayoutParams(0, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) }

    val frontImage = createImageViewWithSharedLayoutParams()
    val backImage = createImageViewWithSharedLayoutParams()
    /**
     * The touch point gets its own LayoutParams, so its width is set separately from the images'
     * shared width.
     */
    val touchPoint =
            AppCompatImageView(context).apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_XY
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                    addRule(CENTER_IN_PARENT)
                }
                // A large camera distance keeps the rotationY flip from showing strong perspective
                // distortion.
                cameraDistance = CAMERA_DISTANCE
            }

    /**
     * Children are added as front, back, touch point, but reset sets elevations 2, 0 and 4, and
     * those decide which view draws on top.
     */
    init {
        contentView.apply {
            addView(frontImage)
            addView(backImage)
            addView(touchPoint)
        }
        this.addView(contentView)
    }

    /**
     * These configs only hold a drawable or resource id. The setters below just store values, and
     * nothing shows until reset applies the configs to the views.
     */
    private val frontImageConfig = ImageConfig()
    private var mirrorFrontImage = false
    private var backImageConfig = ImageConfig()
    private var mirrorBackImage = false
    private var touchPointImageConfig = ImageConfig()

    /**
     * Derived in onMeasure from the front image's measured aspect ratio; it stays 0 until a
     * measure pass finds a non-zero front image width.
     */
    var mainImageHeight = 0f

    var mainImageWidth = 0f

    var instructionCanvasHeight = 0f

    var instructionCanvasWidth = 0f

    // Touch point
    var touchPointWidth = 0f

    /**
     * With a canvas 1000 px wide and both scale factors at 1, the touch point becomes 0.175 × 1000
     * = 175 px wide.
     */
    var initialTouchPointWidthPercentage = 0.175f

    // Location
    var initialTranslationXPercentage = 0f
    /**
     * Added to contentView's translation in reset as a fraction of the canvas; 0.1 on a 1000 px
     * wide canvas shifts the content 100 px right.
     */
    var initialTranslationYPercentage = 0f

    // Rotation
    var initialRotation = 0f

    // Scale
    var contentScaleFactor = 1f
    /**
     * Only scales the touch point's width, while contentScaleFactor scales both the touch point
     * and the main image.
     */
    var touchPointScaleFactor = 1f

    // Size
    var initialImageWidthPercentage = 0f

    // General
    /**
     * Allows the animation to choose between vertically or horizontally align the Canvas as well as
     * alignment relative to center of parent.
     */
    var canvasAlignment = CanvasAlignment.CENTER

    /**
     * Tints the touch-point drawable with the configured touch-point color and stores it as the
     * touch-point config. Overrides must call super or the marker gets no drawable.
     */
    @CallSuper
    open fun init(uiResources: UIResources) {
        setInitialTouchPointImageDrawable(getTouchPointDrawable(context, uiResources))
    }

    /**
     * Puts every view back to its starting state: applies image configs and elevations, places the
     * touch point, and positions the container by alignment. Each numeric touch-point property and
     * each container property that the animations change is reset here.
     */
    @CallSuper
    open fun reset() {
        touchPointImageConfig.applyTo(touchPoint)
        touchPoint.elevation = 4f
        // The offset is a fraction of the main image size; a 600 px wide image with offset 0.25
        // puts the touch point 150 px right of center.
        touchPoint.translationX = mainImageWidth * getTouchPointOffsetXPercentage()
        touchPoint.translationY = mainImageHeight * getTouchPointOffsetYPercentage()
        touchPoint.scaleX = 1f
        touchPoint.scaleY = 1f
        touchPoint.alpha = 1f

        frontImageConfig.applyTo(frontImage)
        frontImage.elevation = 2f
        // Only a true flag sets scaleX here; a false flag leaves scaleX as applyTo and earlier
        // code left it.
        if (mirrorFrontImage) {
            frontImage.scaleX = -1f
        }

        backImageConfig.applyTo(backImage)
        backImage.elevation = 0f
        // The back image is mirrored when the flag is false and left as is when it is true. After
        // contentView turns 180° about Y, a mirrored back image reads the right way round.
        if (mirrorBackImage == false) {
            backImage.scaleX = -1f
        }

        // Free space around the image; for example, a canvas 1000 px wide with a 600 px image
        // leaves 400 px.
        val spaceBetweenParentAndImageX = instructionCanvasWidth - mainImageWidth
        val spaceBetweenParentAndImageY = instructionCanvasHeight - mainImageHeight

        // Translations are measured from the centered position. TOP_LEFT with 400 px of free space
        // and a 1000 px canvas gives −200 + 100 = −100, leaving the image 100 px from the left
        // edge.
        val canvasOffsetTranslationX =
                when (canvasAlignment) {
                    CanvasAlignment.TOP_CENTER,
                    CanvasAlignment.BOTTOM_CENTER, CanvasAlignment.CENTER -> 0f
                    CanvasAlignment.TOP_LEFT -> -spaceBetweenParentAndImageX / 2 + requiredMarginLeft
                    CanvasAlignment.BOTTOM_RIGHT ->
                            spaceBetweenParentAndImageX / 2 - requiredMarginRight
                }
        // Both TOP variants move up by half the free height less a 10% margin; with an 800 px
        // canvas and a 300 px image that is −250 + 80 = −170.
        val canvasOffsetTranslationY =
                when (canvasAlignment) {
                    CanvasAlignment.TOP_LEFT,
                    CanvasAlignment.TOP_CENTER -> -spaceBetweenParentAndImageY / 2 + requiredMarginTop
                    CanvasAlignment.BOTTOM_CENTER ->
                            spaceBetweenParentAndImageY / 2 - requiredMarginBottom
                    CanvasAlignment.BOTTOM_RIGHT ->
                            spaceBetweenParentAndImageY / 2 - requiredMarginBottom
                    CanvasAlignment.CENTER -> 0f
                }

        contentView.translationX =
                instructionCanvasWidth * initialTranslationXPercentage + canvasOffsetTranslationX
        contentView.translationY =
                instructionCanvasHeight * initialTranslationYPercentage + canvasOffsetTranslationY
        contentView.rotation = initialRotation
        // Clears rotationY and scale so that a flipped or zoomed container faces forward at full
        // size again.
        contentView.rotationY = 0f
        contentView.scaleX = 1f
        contentView.scaleY = 1f

        visibility = VISIBLE
    }

    /**
     * Stores the drawable only. It shows on the next reset, which setInstructionCanvasSize runs
     * only when the size changes and onMeasure runs only when the derived height changes.
     */
    @JvmOverloads
    fun setInitialBackImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        backImageConfig.setDrawable(drawable)
        mirrorBackImage = mirror
    }

    /**
     * Clears any stored drawable so that only the resource id remains set in the config.
     */
    @JvmOverloads
    fun setInitialBackImageResource(@DrawableRes imageResource: Int, mirror: Boolean = false) {
        backImageConfig.apply {
            resId = imageResource
            drawable = null
        }
        mirrorBackImage = mirror
    }

    @JvmOverloads
    fun setInitialFrontImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        frontImageConfig.setDrawable(drawable)
        mirrorFrontImage = mirror
    }

    @JvmOverloads
    fun setInitialFrontImageResource(@DrawableRes imageResource: Int, mirror: Boolean = false) {
        frontImageConfig.apply {
            resId = imageResource
            drawable = null
        }
        mirrorFrontImage = mirror
    }

    fun setInitialTouchPointImageDrawable(drawable: Drawable?) {
        touchPointImageConfig.setDrawable(drawable)
    }

    fun setInitialTouchPointImageResource(@DrawableRes imageResource: Int) {
        touchPointImageConfig.apply {
            resId = imageResource
            drawable = null
        }
    }

    /**
     * Returns early when the size is unchanged, so repeated calls skip the relayout and reset. The
     * view must already have LayoutParams, since they are written without a null check.
     */
    fun setInstructionCanvasSize(width: Int, height: Int) {
        if (width.toFloat() == instructionCanvasWidth && height.toFloat() == instructionCanvasHeight) {
            return
        }
        instructionCanvasWidth = width.toFloat()
        instructionCanvasHeight = height.toFloat()
        layoutParams.width = width
        layoutParams.height = height
        contentView.layoutParams.width = width
        contentView.layoutParams.height = height

        // Example: 0.175 × 1 × 1 × 1000 = 175 px. The touch point width is rounded to the nearest
        // pixel.
        touchPointWidth = initialTouchPointWidthPercentage * contentScaleFactor * touchPointScaleFactor * instructionCanvasWidth
        touchPoint.layoutParams?.width = touchPointWidth.roundToInt()

        // With the default percentage of 0, the image width is 0, and onMeasure then returns
        // before deriving a height. Setting the front image's width also resizes the back image
        // through the shared params.
        mainImageWidth = initialImageWidthPercentage * contentScaleFactor * instructionCanvasWidth
        frontImage.layoutParams?.width = mainImageWidth.roundToInt()

        reset()
    }

    /**
     * Top and bottom margins are both 10% of the canvas height, and left and right margins are
     * both 10% of its width.
     */
    private val requiredMarginTop: Float
        get() = requiredMarginBottom

    private val requiredMarginBottom: Float
        get() = instructionCanvasHeight * 0.1f

    private val requiredMarginLeft: Float
        get() = requiredMarginRight

    private val requiredMarginRight: Float
        get() = instructionCanvasWidth * 0.1f

    /**
     * Every view made here gets the same LayoutParams instance, so they all share one width and
     * one set of rules.
     */
    fun createImageViewWithSharedLayoutParams(): AppCompatImageView = AppCompatImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = sharedImageViewLayoutParams
        cameraDistance = CAMERA_DISTANCE
    }

    private fun getTouchPointDrawable(context: Context, uiResources: UIResources): Drawable? {
        val touchPointColor =
                uiResources.get(context, UIResources.ReadIDColor.NFC_TOUCH_POINT_COLOR)
        return context.resources.getTintedDrawable(
                R.drawable.readid_svg_touch_point,
                touchPointColor
        )
    }

    /**
     * When this is null, both offsets default to 0 and reset places the touch point at the image
     * center.
     */
    private var touchPointLocation: TouchPointLocation? = null

    fun setTouchPointLocation(touchPointLocation: TouchPointLocation) {
        this.touchPointLocation = touchPointLocation
    }

    /**
     * The offsets are fractions of the main image's width and height, applied in reset.
     */
    fun setTouchPointLocation(offsetXPercentage: Float, offsetYPercentage: Float) {
        this.touchPointLocation = FixedTouchPointLocation(offsetXPercentage, offsetYPercentage)
    }

    private fun getTouchPointOffsetXPercentage(): Float {
        return touchPointLocation?.offsetXPercentage ?: 0.0f
    }

    private fun getTouchPointOffsetYPercentage(): Float {
        return touchPointLocation?.offsetYPercentage ?: 0.0f
    }

    @Keep
    companion object {
        protected const val CAMERA_DISTANCE = 10_000f
    }

    /**
     * Returns the touch point's center in the parent's coordinates: its x inside the container,
     * plus the container's and this view's x, plus half its width. When |rotationY| is strictly
     * between 90 and 270, the container shows its back, so the position is mirrored across the
     * container's width.
     */
    fun getTouchCenterX(): Float {
        return if (abs(contentView.rotationY) > 90f && abs(contentView.rotationY) < 270f) {
            contentView.measuredWidth - touchPoint.x + (contentView.x + x) - touchPoint.measuredWidth / 2f
        } else {
            touchPoint.x + (contentView.x + x) + touchPoint.measuredWidth / 2f
        }
    }

    /**
     * The vertical counterpart uses rotationX. It mirrors across the container's height when
     * |rotationX| lies strictly between 90 and 270.
     */
    fun getTouchCenterY(): Float {
        return if (abs(contentView.rotationX) > 90f && abs(contentView.rotationX) < 270f) {
            contentView.measuredHeight - touchPoint.y + (contentView.y + y) - touchPoint.measuredHeight / 2f
        } else {
            touchPoint.y + (contentView.y + y) + touchPoint.measuredHeight / 2f
        }
    }

    /**
     * Turns the container 180° about Y, by +180 when counterClockWise is true and by −180
     * otherwise. Front and touch-point elevations are negated (2 → −2, 4 → −4), so the back image
     * at 0 ends up on top. The values passed here are placeholders that FlipListener replaces at
     * start.
     */
    fun flipHorizontal(counterClockWise: Boolean): AnimatorSet {
        val animSetXEnter = AnimatorSet()

        val frontCardElevation = ObjectAnimator.ofFloat(frontImage, "elevation", frontImage.elevation)
        val touchPointElevation =
                ObjectAnimator.ofFloat(touchPoint, "elevation", touchPoint.elevation)
        val nFCModuleRotationY = ObjectAnimator.ofFloat(contentView, View.ROTATION_Y, contentView.rotationY)
        animSetXEnter.playTogether(frontCardElevation, touchPointElevation, nFCModuleRotationY)
        animSetXEnter.addListener(FlipListener(frontCardElevation, this, touchPointElevation, nFCModuleRotationY, counterClockWise))
        return animSetXEnter
    }

    /**
     * Moves the container toward another object's touch center. The offset d is half the gap
     * between the two touch centers, and the move adds d when isFullDistanceMove is true and 2d
     * otherwise.
     */
    @JvmOverloads
    fun moveWithTouchPointTo(other: AnimatableObject, isFullDistanceMove: Boolean = false): AnimatorSet {
        val animSet = AnimatorSet()

        val nfcModuleAnimationX = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, contentView.translationX)
        val nfcModuleAnimationY = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, contentView.translationY)
        animSet.playTogether(nfcModuleAnimationX, nfcModuleAnimationY)

        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                val distanceToCenterX = ((this@AnimatableObject.getTouchCenterX() + other.getTouchCenterX()) / 2) - this@AnimatableObject.getTouchCenterX()
                val distanceToCenterY = ((this@AnimatableObject.getTouchCenterY() + other.getTouchCenterY()) / 2) - this@AnimatableObject.getTouchCenterY()
                // Example: own center 100, other 300 gives a midpoint of 200 and d = 100. True
                // moves by 100 (to the midpoint); false moves by 200 (onto the other's center).
                val finalTranslationX = this@AnimatableObject.contentView.translationX + (if (isFullDistanceMove) distanceToCenterX else distanceToCenterX * 2)
                val finalTranslationY = this@AnimatableObject.contentView.translationY + (if (isFullDistanceMove) distanceToCenterY else distanceToCenterY * 2)
                nfcModuleAnimationX.setFloatValues(this@AnimatableObject.contentView.translationX, finalTranslationX)
                nfcModuleAnimationY.setFloatValues(this@AnimatableObject.contentView.translationY, finalTranslationY)
            }
        })
        return animSet
    }

    /**
     * Sets absolute targets: translation becomes the negated touch-point offset, so the touch
     * point lands at the container's center and therefore at the canvas center. The sign flips
     * when the container is turned past 90° on that axis.
     */
    fun moveWithTouchPointToCanvasCenter(): AnimatorSet {
        val animSet = AnimatorSet()

        val nfcModuleAnimationX = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, contentView.translationX)
        val nfcModuleAnimationY = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, contentView.translationY)
        animSet.playTogether(nfcModuleAnimationX, nfcModuleAnimationY)

        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                val distanceToCenterX = touchPoint.translationX
                val distanceToCenterY = touchPoint.translationY
                nfcModuleAnimationX.setFloatValues(
                    this@AnimatableObject.contentView.translationX,
                    if (abs(this@AnimatableObject.contentView.rotationY) > 90f && abs(this@AnimatableObject.contentView.rotationY) < 270f) {
                        distanceToCenterX
                    } else {
                        -distanceToCenterX
                    }
                )
                nfcModuleAnimationY.setFloatValues(
                    this@AnimatableObject.contentView.translationY,
                    if (abs(this@AnimatableObject.contentView.rotationX) > 90f && abs(this@AnimatableObject.contentView.rotationX) < 270f) {
                        distanceToCenterY
                    } else {
                        -distanceToCenterY
                    }
                )
            }
        })
        return animSet
    }

    /**
     * Scale runs 1→0→1, then plays once more in reverse, so the marker shrinks and regrows twice
     * and ends at scale 1. Alpha is not animated.
     */
    fun blinkTouchPoint(): AnimatorSet {
        val animSet = AnimatorSet()

        val touchPointAlphaAnimX = ObjectAnimator.ofFloat(touchPoint, View.SCALE_X, 1f, 0f, 1f)
        touchPointAlphaAnimX.repeatCount = 1
        touchPointAlphaAnimX.repeatMode = ValueAnimator.REVERSE

        val touchPointAlphaAnimY = ObjectAnimator.ofFloat(touchPoint, View.SCALE_Y, 1f, 0f, 1f)
        touchPointAlphaAnimY.repeatCount = 1
        touchPointAlphaAnimY.repeatMode = ValueAnimator.REVERSE

        animSet.playTogether(touchPointAlphaAnimX, touchPointAlphaAnimY)
        return animSet
    }

    /**
     * Relative move: the listener adds the percentage times the canvas width at start; −0.5 on a
     * 1000 px canvas moves the content 500 px left.
     */
    fun moveHorizontal(widthInPercentage: Float): AnimatorSet {
        val animSetXExit = AnimatorSet()
        val nFCModuleAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, contentView.translationX)
        animSetXExit.play(nFCModuleAnimator)
        animSetXExit.addListener(HorizontalMoveListener(nFCModuleAnimator, this, widthInPercentage))
        return animSetXExit
    }

    /**
     * Relative move: the listener adds the percentage times the canvas height at start.
     */
    fun moveVertical(heightInPercentage: Float): AnimatorSet {
        val animSetYExit = AnimatorSet()
        val nFCModuleAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, contentView.translationY)
        animSetYExit.play(nFCModuleAnimator)
        animSetYExit.addListener(VerticalMoveListener(nFCModuleAnimator, this, heightInPercentage))
        return animSetYExit
    }

    /**
     * The target scale is absolute, not a multiplier, and both axes end at the same value.
     */
    fun zoom(targetScale: Float): AnimatorSet {
        val animSetZoom = AnimatorSet()
        val nFCModuleAnimatorX = ObjectAnimator.ofFloat(contentView, View.SCALE_X, contentView.scaleX)
        val nFCModuleAnimatorY = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, contentView.scaleY)
        animSetZoom.playTogether(nFCModuleAnimatorX, nFCModuleAnimatorY)
        animSetZoom.addListener(ZoomListener(nFCModuleAnimatorX, this, targetScale, nFCModuleAnimatorY))
        return animSetZoom
    }

    /**
     * Relative rotation: the listener adds the degrees to the rotation the container has at start.
     */
    fun rotate(degree: Float): AnimatorSet {
        val animSetRotate = AnimatorSet()
        val nFCModuleAnimator = ObjectAnimator.ofFloat(contentView, View.ROTATION, contentView.rotation)
        animSetRotate.play(nFCModuleAnimator)
        animSetRotate.addListener(RotateListener(nFCModuleAnimator, this, degree))
        return animSetRotate
    }

    fun replaceBackImageResource(@DrawableRes resId: Int): AnimatorSet {
        return replaceImageResource(backImage, resId)
    }

    fun replaceFrontImageResource(@DrawableRes resId: Int): AnimatorSet {
        return replaceImageResource(frontImage, resId)
    }

    /**
     * ValueAnimator.ofInt(1) animates no property; it only gives the set a timed slot. The image
     * swap happens in the listener when the set starts, and a null view swaps nothing.
     */
    fun replaceImageResource(
            imageView: ImageView?,
            @DrawableRes resId: Int
    ): AnimatorSet {
        val animSetZoomOut = AnimatorSet()
        val replaceFrontImageAnimator = ValueAnimator.ofInt(1)
        animSetZoomOut.play(replaceFrontImageAnimator)
        animSetZoomOut.addListener(ImageResourceListener(imageView, resId))
        return animSetZoomOut
    }

    /**
     * Example: mainImageWidth 600 and a measured front image of 300×200 give 600 × 200 / 300 =
     * 400. The zero-width guard avoids a division by zero, and reset runs only when the height
     * changes, so repeated measure passes do not reset again.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Recalculate mainImageHeight from the measured aspect ratio of the front image and reset with it.
        if (frontImage.measuredWidth == 0) {
            return
        }
        val newMainImageHeight = mainImageWidth * frontImage.measuredHeight / frontImage.measuredWidth
        if (newMainImageHeight != mainImageHeight) {
            mainImageHeight = newMainImageHeight
            reset()
        }
    }
}
