/*
 * Fetches one stored recording from the view model's media storage service, keyed by the captured
 * UUID, as a two-argument coroutine body. create copies the view model and UUID into a fresh
 * instance tied to the given continuation, invoke runs create and then invokeSuspend with Unit,
 * and invokeSuspend returns whatever getRecording returns.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@g9.e_2(c = "com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel$createEvidenceObjectFromUploadContext$selfieRecording$1$1", f = "EvidenceUploadCompletionViewModel.kt", l = {}, m = "invokeSuspend")
public final class CreateSelfieEvidenceContinuation extends g9.i_2 implements Function2 {
    public final EvidenceUploadCompletionViewModel viewModel;
    public final UUID uuid;

    public CreateSelfieEvidenceContinuation(EvidenceUploadCompletionViewModel viewModel, UUID uuid, Continuation<? super CreateSelfieEvidenceContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.uuid = uuid;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance per run keeps each continuation separate while sharing the same view
        // model and id; the first argument is not used.
        return (Continuation) new CreateSelfieEvidenceContinuation(this.viewModel, this.uuid, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast only to satisfy create's signature; it plays no part in the
        // lookup.
        return ((CreateSelfieEvidenceContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b0.b_2.l(obj);
        // Looks up the stored recording for this id
        return this.viewModel.mediaStorageService.getRecording(this.uuid);
    }
}
