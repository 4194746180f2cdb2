/*
 * Coroutine body that publishes a saving-picture state, carrying the captured bitmap, to the
 * camera preview view model's preview state. create makes a fresh copy bound to a new
 * continuation, invoke creates that copy and runs it at once, and invokeSuspend does its single
 * step without suspending.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import com.selvemex.idk.workflow.camera.CameraPreviewViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.codec.ResultKt;

@coroutines.DebugMetadata(c = "com.selvemex.idk.workflow.camera.CameraPreviewViewModel$notifySavingPictureEvent$1", f = "CameraPreviewViewModel.kt", l = {}, m = "invokeSuspend")
public final class CameraSavingPictureContinuation extends coroutines.SuspendLambda2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final CameraPreviewViewModel viewModel;
    public final Bitmap bitmap;

    public CameraSavingPictureContinuation(CameraPreviewViewModel cameraPreviewViewModel, Bitmap bitmap, Continuation<? super CameraSavingPictureContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = cameraPreviewViewModel;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CameraSavingPictureContinuation(this.viewModel, this.bitmap, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // invoke always builds a new instance, so the captured view model and bitmap are reused
        // but no coroutine state is shared between runs.
        return ((CameraSavingPictureContinuation) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine is resumed with a failure result, before any state is touched.
        ResultKt.throwOnFailure(obj);
        this.viewModel.previewState.setValue(new PreviewState.OnSavingPicture(this.bitmap));
        return Unit.INSTANCE;
    }
}
