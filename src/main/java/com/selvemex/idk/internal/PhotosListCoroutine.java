/*
 * Loads the bytes of each photo id in the view model's upload context from media storage and
 * returns them as a list, in id order. It runs as a coroutine body: create makes a fresh instance
 * bound to the same view model, invoke creates one and starts it with Unit, and invokeSuspend does
 * the work in one pass without suspending.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel$createEvidenceObjectFromUploadContext$photosList$1", f = "EvidenceUploadCompletionViewModel.kt", l = {}, m = "invokeSuspend")
public final class PhotosListCoroutine extends SuspendLambda implements Function2 {
    public final EvidenceUploadCompletionViewModel viewModel;

    public PhotosListCoroutine(EvidenceUploadCompletionViewModel viewModel, Continuation<? super PhotosListCoroutine> $completion) {
        super(2, (Continuation) $completion);
        this.viewModel = viewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        return (Continuation<Unit>) (Continuation) new PhotosListCoroutine(this.viewModel, (Continuation) $completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        return ((PhotosListCoroutine) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        // Rethrows a failure the coroutine was resumed with before touching storage.
        ResultKt.throwOnFailure($result);
        EvidenceUploadCompletionViewModel model = this.viewModel;
        Iterable itemsIds = model.evidenceUploadContext.photoIds;
        // A null id list yields null, while an empty id list yields an empty list.
        if (itemsIds == null) {
            return null;
        }
        Collection photos = new ArrayList();
        Iterator it = itemsIds.iterator();
        while (it.hasNext()) {
            UUID uuid = (UUID) it.next();
            byte[] fromStorage = model.mediaStorageService.load(uuid);
            // Ids with no stored bytes are dropped: ids [a, b, c] with b missing return two
            // arrays, a's then c's.
            if (fromStorage != null) {
                photos.add(fromStorage);
            }
        }
        return photos;
    }
}
