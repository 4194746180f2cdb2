/*
 * Base screen for reviewing cropped pictures: subclasses supply the title, image ratio, confirm,
 * rescan and refresh behaviour. This class binds the layout, reports view lifecycle events to the
 * view model and redraws the picture row whenever the view model's picture list changes.
 * openReview stacks a zoom child fragment over the container, and dismiss pops it and refreshes
 * the content.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.picturereview.PictureReviewViewModel

internal abstract class PictureReviewBaseFragment :
    BaseViewModelFragment2<PictureReviewViewModel>(R.layout.idk_fragment_picture_review),
    ActionController {

    /**
     * openReview sets this before the zoom fragment opens; getController throws
     * IllegalStateException while it is still null.
     */
    var currentPicture: PictureReviewPair? = null

    override fun getController(): PictureReviewPair = checkNotNull(currentPicture)

    private val bindingHolder = BindingHolder<PictureReviewBinding>()

    internal val binding: PictureReviewBinding
        get() = bindingHolder.binding

    abstract val title: String

    abstract val imageSizeRatio: Float

    /**
     * What confirming the close dialog does.
     */
    abstract val dismissAction: () -> Unit

    /**
     * Hands the controller's confirm callback the subclass's dismissAction; this is separate from
     * the no-argument onConfirm function that the primary button calls.
     */
    override val onConfirm: () -> Unit
        get() = dismissAction

    abstract fun onConfirm()

    abstract fun onRescan()

    abstract fun refreshContent()

    fun openReview(imageView: ImageView, croppedPictureReview: PictureReviewPair) {
        currentPicture = croppedPictureReview
        val transitionName = imageView.transitionName
        val title = title

        val fragment = PictureZoomFragment()
        // The zoom fragment receives the title and the transition name under the keys "a" and "b".
        fragment.arguments = Bundle().apply {
            putString("a", title)
            putString("b", transitionName)
        }
        childFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            // Registers the view under its transition name so the zoom fragment can animate from
            // it.
            addSharedElement(imageView, transitionName)
            add(R.id.evidence_upload_picture_review_container, fragment, "fo")
            // The back stack entry is what lets dismiss pop the zoom fragment again.
            addToBackStack(null)
        }.commit()
    }


    protected fun bindClickListeners() {
        binding.primaryButton.setOnClickListener { onConfirm() }
        binding.linkButton.setOnClickListener { onRescan() }
    }

    override fun dismiss() {
        childFragmentManager.popBackStack()
        refreshContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist before refreshContent and the observers run, since they all read
        // it.
        bindingHolder.bind { PictureReviewBinding.bind(view) }
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        refreshContent()
        viewModel.picturesState.observe(viewLifecycleOwner) { croppedPictures ->
            binding.pictureRow.loadPictures(croppedPictures.map { it.croppedPicture }, imageSizeRatio, CroppedPictureApplier(croppedPictures, this))
            // The click listeners are bound again on every picture list update.
            bindClickListeners()
        }
        viewModel.loadingState.observe(viewLifecycleOwner) {
            if (it) binding.progressBar.show() else binding.progressBar.hide()
        }
    }
}
