/*
 * Base for intro screens whose action bar title, heading, text and illustration come from a
 * subclass's IntroConfig. The next button sends SealedStateSecond, onConfirm sends
 * SealedStateFirst, and the close button opens the default confirm dialog.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.evidenceupload.evidenceintro.EvidenceIntroViewModel

internal abstract class IntroExplanationFragment :
    BaseViewModelFragment2<EvidenceIntroViewModel>(R.layout.idk_fragment_intro_explanation) {

    protected val binding = ViewBindingHolder<IdkFragmentIntroExplanationBinding>()

    private val dismissAction: () -> Unit = {
        sendWorkflowEvent(SealedState.SealedStateFirst.INSTANCE)
    }

    /**
     * onViewCreated calls this four times, once per field, so it should return consistent values.
     */
    protected abstract fun getIntroContent(): IntroConfig

    override val viewModel: EvidenceIntroViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer { EvidenceIntroViewModel() }
    )

    override val onConfirm: () -> Unit = dismissAction


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The create event is sent before super, and onDestroyView sends the matching destroy
        // event after super.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        binding.setView { IdkFragmentIntroExplanationBinding.bind(view) }

        getActionbar()?.run {
            this.setTitle(getIntroContent().actionBarTitleId)
            this.setCloseButton { showDefaultConfirmDialog() }
        }

        // These reads depend on setView having run just above.
        binding.binding.title.setText(getIntroContent().titleId)
        binding.binding.text.setText(getIntroContent().textId)
        binding.binding.image.setImageResource(getIntroContent().illustrationId)
        binding.binding.nextButton.setOnClickListener { sendWorkflowEvent(SealedState.SealedStateSecond.INSTANCE) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
