package com.selvemex.idk.internal

import com.selvemex.idk.internal.StepSolution.DeleteSolution

internal class SendHashToSignEvent(private val deleteSmartCardFragment: DeleteSmartCardFragment) :
    Function0<Unit> {
    override fun invoke() {
        val deleteSmartCardAction = deleteSmartCardFragment.getDeleteSmartCardAction()
        val hashToSign = deleteSmartCardAction.smartCardDeletionPayload.hashToSign

        // Reports success to the workflow, carrying the deletion payload's hash wrapped in
        // DeleteSolution.
        deleteSmartCardFragment.sendWorkflowEvent(WorkflowResult.Success(DeleteSolution(hashToSign)))
    }
}
