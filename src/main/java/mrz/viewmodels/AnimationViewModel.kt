/*
 * Builds, once at construction, the UI state for the instruction animation screen from the shared
 * ReadID data repository. The init block reads the current flow and internal document type and
 * picks visa-specific text and image resources. It bundles them with the flow's play count and a
 * page type resolved from the document types and the last scanned page. Observers read the result
 * from state.
 */
package mrz.viewmodels

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.viewmodels.NavigatableViewModel
import com.pelmelin.core.viewmodels.VIZAnimationViewData
import readid.capture.resolvePageType

internal class AnimationViewModel : NavigatableViewModel() {

    internal val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository

    internal val state = MutableLiveData<UiState>()

    init {
        val internalDocumentType = repository.internalDocumentType

        // When the repository has no flow, state is never assigned and its value stays null.
        repository.flow?.let { flow ->
            state.value = UiState(
                textId = when (internalDocumentType) {
                    // Both visa types share one text and one image; every other type gets 0
                    // instead of a resource id.
                    InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A,
                    InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> R.string.readid_mrz_visa_explanation

                    else -> 0
                },
                imageId = when (internalDocumentType) {
                    InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A,
                    InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> R.drawable.readid_static_mrz_visa

                    else -> 0
                },
                playCount = flow.instructionsPlayCount,
                animationViewData = VIZAnimationViewData(
                    uiResources = flow.uiResources,
                    pageType = resolvePageType(
                        flow,
                        repository.internalDocumentTypes,
                        repository.lastPageType
                    )
                )
            )
        }
    }

    internal data class UiState(
        val titleId: Int = R.string.readid_scan_document,
        @StringRes val textId: Int,
        @DrawableRes val imageId: Int,
        val playCount: Int,
        val animationViewData: VIZAnimationViewData
    )
}
