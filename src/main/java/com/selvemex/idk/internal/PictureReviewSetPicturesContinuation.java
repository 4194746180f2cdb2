/*
 * Coroutine body that turns a list of stored picture UUIDs into review entries for the picture
 * review view model. For each id it reads the bitmap from the media storage service and wraps it
 * in two flows, one for the original and one for the cropped picture, using the shared crop
 * coordinates. It collects the entries in input order into a list that it sets on the pictures
 * state. create and invoke copy the captured view model, ids and crop coordinates onto a new
 * continuation and run it at once.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.selvemex.idk.workflow.picturereview.PictureReviewViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import collections.CollectionUtils2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.SafeFlow;
import app.codec.ResultKt;

@coroutines.DebugMetadata(c = "com.selvemex.idk.workflow.picturereview.PictureReviewViewModel$setPictures$1", f = "PictureReviewViewModel.kt", l = {}, m = "invokeSuspend")
public final class PictureReviewSetPicturesContinuation extends coroutines.SuspendLambda2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final PictureReviewViewModel viewModel;
    public final List<UUID> uuids;
    public final CropCoordinates callback;

    public PictureReviewSetPicturesContinuation(PictureReviewViewModel pictureReviewViewModel, List<UUID> list, CropCoordinates cropCoordinates, Continuation<? super PictureReviewSetPicturesContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = pictureReviewViewModel;
        this.uuids = list;
        this.callback = cropCoordinates;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PictureReviewSetPicturesContinuation(this.viewModel, this.uuids, this.callback, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((PictureReviewSetPicturesContinuation) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        PictureReviewViewModel pictureReviewViewModel = this.viewModel;
        MutableLiveData mutableLiveData = pictureReviewViewModel.picturesState;
        List list = this.uuids;
        CropCoordinates cropCoordinates = this.callback;
        ArrayList arrayList = new ArrayList(CollectionUtils2.sizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each bitmap is read once and shared by both flows of its pair, so the original and
            // cropped views start from the same image.
            Bitmap bitmap = pictureReviewViewModel.mediaStorageService.readBitmap((UUID) it.next());
            // The flow is only built here; nothing is cropped until it is collected.
            SafeFlow croppedFlow = new SafeFlow<>(new CroppedPictureFlowCollector(bitmap, cropCoordinates));
            // Loading is cleared once per item through postValue. An empty list clears it after
            // the loop.
            pictureReviewViewModel.loadingState.postValue(Boolean.FALSE);
            arrayList.add(new PictureReviewPair(new SafeFlow<>(new PictureReviewPairCollector(bitmap)), croppedFlow, cropCoordinates));
        }
        if (list.isEmpty()) {
            pictureReviewViewModel.loadingState.postValue(Boolean.FALSE);
        }
        // setValue replaces the whole list at once after the loop; with an empty input, observers
        // receive an empty list.
        mutableLiveData.setValue(arrayList);
        return Unit.INSTANCE;
    }
}
