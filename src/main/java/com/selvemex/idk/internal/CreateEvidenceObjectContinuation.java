/*
 * Carries the paused state of
 * EvidenceUploadCompletionViewModel.createEvidenceObjectFromUploadContext, a suspend function with
 * several suspension points, so it can resume where it stopped. invokeSuspend records the value it
 * was resumed with, flags the object as resuming and calls the function again with this object.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel", f = "EvidenceUploadCompletionViewModel.kt", l = {144, 147, 151, 156, 164}, m = "createEvidenceObjectFromUploadContext")
public final class CreateEvidenceObjectContinuation extends ContinuationImpl {
    public List attachmentIds;
    public EvidenceUploadCompletionViewModel completionModel;
    public int _FLAG_SuspendMethodFlag;
    public List keyList;
    public byte[] pageBytes;
    public List photoIds;
    public Object result;
    public final EvidenceUploadCompletionViewModel viewModel;

    public CreateEvidenceObjectContinuation(EvidenceUploadCompletionViewModel viewModel, Continuation<? super CreateEvidenceObjectContinuation> $completion) {
        super((Continuation) $completion);
        this.viewModel = viewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit of the flag word marks a resumption; OR-ing keeps the lower bits set before
        // the pause.
        this._FLAG_SuspendMethodFlag |= Integer.MIN_VALUE;
        return EvidenceUploadCompletionViewModel.createEvidenceObjectFromUploadContext(this.viewModel, this);
    }
}
