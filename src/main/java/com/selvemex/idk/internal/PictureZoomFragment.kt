/*
 * Shows a picture in a zoomable view that a shared-element transition carries in from the parent
 * fragment. The enter transition is postponed until the view model's zoom state delivers a
 * PicturePair, and a review is started on the parent's controller only when there is no saved
 * state. Taps on the full picture switch between a normal mode and an immersive mode with a black
 * background and a hidden action bar. close puts the normal mode back.
 */
package com.selvemex.idk.internal

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.picturereview.picturezoom.PictureReviewZoomViewModel

/**
 * Fragment to zoom in on a picture
 */
internal class PictureZoomFragment : BaseViewModelFragment<PictureReviewZoomViewModel>() {

    /**
     * Set in onAttach from the parent fragment; its controller is handed to the view model when a
     * review starts.
     */
    internal lateinit var listener: ActionController
    private val binding = ViewBindingHolder<PhotoViewBinding>()
    override val viewModel: PictureReviewZoomViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer { PictureReviewZoomViewModel() }
    )

    /**
     * Reads the binding that onCreateView stores in the holder, so it is meant for use after that
     * call.
     */
    val pictureBinding: PhotoViewBinding
        get() = binding.binding


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This fragment must be hosted by a parent fragment that implements ActionController; any
        // other parent makes this cast throw.
        listener = parentFragment as ActionController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same resource is inflated twice so entering and returning each get their own
        // Transition object, while the rest of the content fades.
        val inflater = TransitionInflater.from(requireContext())
        val transition: Transition =
            inflater.inflateTransition(R.transition.idk_image_shared_element_transition)
        sharedElementEnterTransition = transition
        sharedElementReturnTransition =
            TransitionInflater.from(requireContext()).inflateTransition(
                R.transition.idk_image_shared_element_transition
            )
        enterTransition = Fade()
        returnTransition = Fade()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding.binding = PictureZoomBindingFactory(inflater).invoke()
        return pictureBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        val actionbar = getActionbar()
        if (actionbar != null) {
            actionbar.title = requireArguments().getRequiredString("a")
            actionbar.setCloseButton(CloseListenerAction(this))
        }
        // The shared element transition finds the image by this name, taken from argument "b"; the
        // title above comes from argument "a".
        pictureBinding.imageView.transitionName = requireArguments().getRequiredString("b")
        // The enter transition waits until onPictureChange has set the cropped bitmap and size on
        // the image.
        postponeEnterTransition()
        // Only on a first creation; after recreation from saved state the review is not started
        // again.
        if (savedInstanceState == null) {
            viewModel.startReview(listener.controller)
        }
        viewModel.zoomState.observe(viewLifecycleOwner, ::onPictureChange)
    }

    /**
     * Called for each zoom state: the cropped picture goes to the transition image and the full
     * picture to the zoomable view.
     */
    fun onPictureChange(picturePair: PicturePair) {
        pictureBinding.imageView.setImageBitmap(picturePair.croppedPicture)
        picturePair.cropordinates?.run {
            val width = pictureBinding.imageView.width
            // Removes the horizontal crop share from the current width and derives the height from
            // the aspect ratio, e.g. width 1000, percentage 0.2 and ratio 1.5 give 800 by 1200.
            val clipWidth = width - (width * horizontalCropPercentage).toInt()
            val clipHeight = (clipWidth * aspectRatio).toInt()
            val layoutParams = pictureBinding.imageView.layoutParams
            layoutParams.width = clipWidth
            layoutParams.height = clipHeight
            pictureBinding.imageView.layoutParams = layoutParams
        }
        // Started only after the bitmap and size are set, so the transition animates the final
        // image.
        startPostponedEnterTransition()

        val view = pictureBinding.photoView
        pictureBinding.photoView.setImageBitmap(picturePair.fullPicture)
        pictureBinding.photoView.scaleType = ImageView.ScaleType.CENTER_CROP
        view.fadeIn(350, 300)
        view.setOnClickListener {
            // A tap while the bar is hidden restores normal mode; otherwise the background fades
            // to black, the action bar hides and sticky immersive fullscreen starts.
            if (isActionBarHidden) {
                showSystemUi()
            } else {
                context?.run {
                    animateBackground(
                        ContextCompat.getColor(this, R.color.ddyBackgroundColor),
                        ContextCompat.getColor(this, android.R.color.black)
                    )
                }
                (activity as? AppCompatActivity)?.run {
                    supportActionBar?.hide()
                    window?.decorView?.apply {
                        systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    }
                }
            }
        }

    }

    /**
     * Interpolates between the two ARGB colours over 200 ms and paints each step onto the
     * container background.
     */
    private fun animateBackground(startColor: Int, endColor: Int) {
        val animation = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        animation.duration = 200

        animation.addUpdateListener { animator -> pictureBinding.container.setBackgroundColor(animator.animatedValue as Int) }

        animation.start()
    }

    /**
     * Reverses the immersive mode: the background goes back from black, the action bar shows, and
     * setting 0 clears all system UI flags.
     */
    private fun showSystemUi() {
        context?.run {
            animateBackground(
                ContextCompat.getColor(this, android.R.color.black),
                ContextCompat.getColor(this, R.color.ddyBackgroundColor)
            )
        }
        (activity as? AppCompatActivity)?.run {
            supportActionBar?.show()
            activity?.window?.decorView?.apply {
                systemUiVisibility = 0
            }
        }
    }

    /**
     * Brings the system bars and the action bar back if a tap had hidden them.
     */
    fun close() {
        if (isActionBarHidden) {
            showSystemUi()
        }
    }

    /**
     * Also true when the activity is not an AppCompatActivity or has no support action bar, so a
     * tap then only calls showSystemUi.
     */
    private val isActionBarHidden: Boolean
        get() = !((activity as? AppCompatActivity)?.supportActionBar?.isShowing ?: false)
}
