/*
 * Groups the document types a flow allows so the screen can list them. At construction it checks
 * which kind of flow the repository holds. Document-type flows are mapped from their allowed
 * document types and one-page VIZ flows from their allowed page types. Both are grouped with
 * buildGroups and then published together with the flow's UI resources.
 */
package mrz.viewmodels

import androidx.lifecycle.MutableLiveData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.viewmodels.NavigatableViewModel
import readid.capture.DocumentGroup
import readid.capture.buildGroups

internal class DocumentTypesViewModel : NavigatableViewModel() {

    internal val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository

    internal val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository
    internal val state = MutableLiveData<UiState>()

    init {
        // No flow leaves state unset. A flow of any other kind makes error throw
        // IllegalStateException during construction. A flow matching both interfaces takes the
        // document-type branch.
        repository.flow?.let { flow ->
            val groups = when (flow) {
                is DocumentTypeFlowInterface ->
                    InternalDocumentType.fromDocumentTypes(flow.allowedDocumentTypes).buildGroups()
                is VIZOnlyOnePageFlowInterface ->
                    InternalDocumentType.fromPageTypes(flow.allowedPageTypes).buildGroups()
                else ->
                    error("Unexpected flow: ${flow.javaClass.simpleName}")
            }

            state.value = UiState(
                documentTypes = groups,
                uiResources = flow.uiResources
            )
        }
    }

    internal class UiState(
        val documentTypes: List<DocumentGroup>,
        val uiResources: UIResources
    )
}
