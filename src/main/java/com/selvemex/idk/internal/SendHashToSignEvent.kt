package com.selvemex.idk.internal


internal class SendHashToSignEvent(private val deleteSmartCardFragment: DeleteSmartCardFragment) :
    Function0<Unit> {
    override fun invoke() {
        val deleteSmartCardAction = deleteSmartCardFragment.deleteSmartCardAction()
        val hashToSign = deleteSmartCardAction.smartCardDeletionPayload.hashToSign

        // Reports success to the workflow, carrying the deletion payload's hash to show, the way
        // the sign request's hash button does.
        deleteSmartCardFragment.sendWorkflowEvent(WorkflowResult.Success(WorkflowState.ShowHash(hashToSign)))
    }
}
