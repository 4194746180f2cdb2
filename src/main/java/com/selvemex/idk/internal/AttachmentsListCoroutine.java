/*
 * Builds the attachment list for an evidence upload. Each payload key in the view model's upload
 * context becomes an Attachment whose pages are the stored bytes of that payload's ids. It runs as
 * a coroutine body: create makes a fresh instance bound to the same view model, invoke creates one
 * and starts it with Unit, and invokeSuspend does all the work in one pass without suspending. Ids
 * whose bytes load as null are dropped, and a null id list gives an empty page list.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel;
import com.selvemex.sdk.Attachment;
import com.selvemex.sdk.EvidenceUploadPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel$createEvidenceObjectFromUploadContext$attachmentsList$1", f = "EvidenceUploadCompletionViewModel.kt", l = {}, m = "invokeSuspend")
public final class AttachmentsListCoroutine extends SuspendLambda implements Function2 {
    public final EvidenceUploadCompletionViewModel viewModel;

    public AttachmentsListCoroutine(EvidenceUploadCompletionViewModel viewModel, Continuation<? super AttachmentsListCoroutine> $completion) {
        super(2, (Continuation) $completion);
        this.viewModel = viewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        return (Continuation<Unit>) (Continuation) new AttachmentsListCoroutine(this.viewModel, (Continuation) $completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        return ((AttachmentsListCoroutine) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        // Rethrows if the coroutine was resumed with a failure, before any storage is read.
        ResultKt.throwOnFailure($result);
        Map<EvidenceUploadPayload, List<UUID>> attachmentPayloadUuidPairs = this.viewModel.evidenceUploadContext.attachmentIdsByPayload;
        // A null map gives null rather than an empty list, so null means no map exists; a map with
        // no keys gives an empty list.
        if (attachmentPayloadUuidPairs == null) {
            return null;
        }
        Iterable payloads = attachmentPayloadUuidPairs.keySet();
        if (payloads == null) {
            return null;
        }
        EvidenceUploadCompletionViewModel model = this.viewModel;
        // Presizes the list to the key count when keySet is a Collection, or to 10 otherwise. The
        // result gets exactly one entry per key, in key iteration order.
        Collection attachments = new ArrayList(CollectionsKt.collectionSizeOrDefault(payloads, 10));
        for (Object item : payloads) {
            EvidenceUploadPayload payload = (EvidenceUploadPayload) item;
            // The list is read again from the context field, not through the local map; a null
            // value here leads to an empty page list below.
            Iterable uuids = (List) model.evidenceUploadContext.attachmentIdsByPayload.get(payload);
            List pages;
            if (uuids == null) {
                pages = null;
            } else {
                List loadedPages = new ArrayList();
                for (Object element : uuids) {
                    UUID uuid = (UUID) element;
                    byte[] fromStorage = model.mediaStorageService.load(uuid);
                    // Ids with nothing in storage are skipped, so there can be fewer pages than
                    // ids: ids [a, b, c] with b absent give two pages, a's then c's.
                    if (fromStorage != null) {
                        loadedPages.add(fromStorage);
                    }
                }
                pages = loadedPages;
            }
            if (pages == null) {
                pages = EmptyList.INSTANCE;
            }
            attachments.add(new Attachment(payload, pages));
        }
        return (List) attachments;
    }
}
