/*
 * Coroutine body that saves one bitmap through the view model's imageStore. invoke builds a fresh
 * instance via create with the caller's continuation and runs invokeSuspend. invokeSuspend first
 * rethrows a failed incoming result and then returns what save returns.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import com.selvemex.idk.workflow.camera.CameraPreviewViewModel;

import coroutines.DebugInfo;
import coroutines.SuspendLambda2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import runtime.ResultUtils;

@DebugInfo(c = "com.selvemex.idk.workflow.camera.CameraPreviewViewModel$saveImageAsync$1", f = "CameraPreviewViewModel.kt", l = {}, m = "invokeSuspend")
public final class SaveImageCoroutine extends SuspendLambda2 implements Function2 {
    public final CameraPreviewViewModel viewModel;
    public final Bitmap bitmap;

    public SaveImageCoroutine(CameraPreviewViewModel model, Bitmap bitmap, Continuation<? super SaveImageCoroutine> continuation) {
        super(2, (Continuation) continuation);
        viewModel = model;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The input value is ignored; only the captured view model and bitmap are copied into the
        // new instance.
        return (Continuation<Unit>) (Continuation) new SaveImageCoroutine(viewModel, bitmap, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SaveImageCoroutine) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultUtils.throwOnFailure($result);
        // save is called without a continuation, so the body runs to its end in one pass and
        // save's value becomes the result.
        return viewModel.imageStore.save(bitmap);
    }
}
