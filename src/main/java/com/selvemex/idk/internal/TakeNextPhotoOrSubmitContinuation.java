/*
 * Coroutine body that either asks a CameraPreviewViewModel for the next picture or reports all
 * pictures as done. It reads the model's picture list and posts one event to its previewState; it
 * never suspends, so it finishes within a single invokeSuspend call.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.camera.CameraPreviewViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.selvemex.idk.workflow.camera.CameraPreviewViewModel$takeNextPhotoOrSubmitToReview$1", f = "CameraPreviewViewModel.kt", l = {}, m = "invokeSuspend")
public final class TakeNextPhotoOrSubmitContinuation extends SuspendLambda implements Function2 {
    public final CameraPreviewViewModel model;

    public TakeNextPhotoOrSubmitContinuation(CameraPreviewViewModel cameraPreviewViewModel, Continuation<? super TakeNextPhotoOrSubmitContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.model = cameraPreviewViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets a fresh instance bound to the same model, so runs share only the model.
        return (Continuation<Unit>) (Continuation) new TakeNextPhotoOrSubmitContinuation(this.model, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((TakeNextPhotoOrSubmitContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (CameraPreviewViewModel.hasMorePictures(this.model)) {
            CameraPreviewViewModel cameraPreviewViewModel = this.model;
            // The event carries the current count of pictures; with two pictures in the list it
            // carries 2.
            cameraPreviewViewModel.previewState.setValue(new PictureEvent.OnNextPicture(cameraPreviewViewModel.pictures.size()));
        } else {
            CameraPreviewViewModel cameraPreviewViewModel2 = this.model;
            // When no more pictures are needed, the whole pictures list goes out with the
            // completion event.
            cameraPreviewViewModel2.previewState.setValue(new PictureEvent.OnPicturesComplete(cameraPreviewViewModel2.pictures));
        }
        return Unit.INSTANCE;
    }
}
