/*
 * Coroutine body that sets the camera preview view model's preview state to the shared
 * OnPictureCancelled instance. It captures only the view model. create copies it onto a new
 * continuation, invoke creates and immediately runs that copy, and invokeSuspend finishes in one
 * step with no suspension point.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.camera.CameraPreviewViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.codec.ResultKt;

@coroutines.DebugMetadata(c = "com.selvemex.idk.workflow.camera.CameraPreviewViewModel$notifyTakingPictureEvent$1", f = "CameraPreviewViewModel.kt", l = {}, m = "invokeSuspend")
public final class CameraTakingPictureContinuation extends coroutines.SuspendLambda2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final CameraPreviewViewModel viewModel;

    public CameraTakingPictureContinuation(CameraPreviewViewModel cameraPreviewViewModel, Continuation<? super CameraTakingPictureContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = cameraPreviewViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CameraTakingPictureContinuation(this.viewModel, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((CameraTakingPictureContinuation) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Any failure passed in on resumption is rethrown here, so the state is never updated
        // after a failed resume.
        ResultKt.throwOnFailure(obj);
        // The same singleton is set on every run; no per-event data is carried.
        this.viewModel.previewState.setValue(PreviewState.OnPictureCancelled.INSTANCE);
        return Unit.INSTANCE;
    }
}
