package androidx.camera.core.processing;

import app.common.ErrorCallback;
import app.common.SuccessCallback;
import app.data.CursorHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.camera.core.ImageProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import callbacks.CompletionHandler;

import com.pelmelin.core.configuration.DocumentInfo;
import com.pelmelin.core.utils.ChipUtils;
import com.pelmelin.nfc.utils.NFCInfoProvider;

import events.EventContext;

import nl.galtatia.mrtd.model.NFCChipSupport;
import nl.galtatia.mrtd.model.ReadIDSession;
import nl.galtatia.nfclocation.DeviceNFCLocation;
import nl.galtatia.nfclocation.NFCLocationManager;

import app.clientserver.ClientServerSession;
import sync.SyncGuard;
import transport.PayloadEncoding;
import upload.EventUploader;

/**
 * Each interface method reads first and second as different types, so an instance only works
 * through the interface it was built for.
 */
public final class f_2 implements CallbackToFutureAdapter.Resolver, SyncGuard.CriticalSection, CursorHelper.SqlMapper, CompletionHandler, SuccessCallback, com.google.android.material.tabs.d_2.b_2, NFCLocationManager.a, ErrorCallback {

    public final Object first;
    public final Object second;

    public f_2(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    /** {@inheritDoc} */
    @Override
    public void a(ReadIDSession session) {
        // first must be a Context and second the location callback; the session arrives from the
        // caller.
        NFCInfoProvider.a((Context) this.first, (NFCInfoProvider.DeviceNFCLocationResultCallback) this.second, session);
    }

    /** {@inheritDoc} */
    @Override // app.data.CursorHelper.SqlMapper
    public Object apply(Object obj) {
        CursorHelper cursorHelper = (CursorHelper) this.first;
        PayloadEncoding encoding = CursorHelper.ENCODING;
        // A context with no stored row cannot have events, so the query is skipped.
        Long contextId = CursorHelper.findContextId((SQLiteDatabase) obj, (EventContext) this.second);
        if (contextId == null) {
            // Autoboxed to Boolean.FALSE, matching the type of the value returned below.
            return false;
        } else {
            // LIMIT 1 stops at the first match, since only existence is needed.
            Cursor cursorRawQuery = cursorHelper.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
            try {
                // True when at least one event row exists for the context.
                boolean hasEvent = cursorRawQuery.moveToNext();
                return Boolean.valueOf(hasEvent);
            } finally {
                // The cursor is closed even when moveToNext throws.
                cursorRawQuery.close();
            }
        }
    }

    /** {@inheritDoc} */
    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        InternalImageProcessor internalImageProcessor = (InternalImageProcessor) this.first;
        ImageProcessor.Request request = (ImageProcessor.Request) this.second;
        // Only wires the completer through; InternalImageProcessor.b decides when it completes.
        return InternalImageProcessor.b(request, internalImageProcessor, completer);
    }

    /** {@inheritDoc} */
    @Override // sync.SyncGuard.CriticalSection
    public Object execute() {
        EventUploader uploader = (EventUploader) this.first;
        EventContext context = (EventContext) this.second;
        // Runs inside the guard's critical section, so the check happens under the guard's
        // exclusion.
        return uploader.store.hasPendingEvents(context);
    }

    /** {@inheritDoc} */
    @Override // app.common.ErrorCallback
    public void onError(Throwable exception) {
        // The session, the caller's callback and the error are all handed to handleSendError.
        ClientServerSession.handleSendError((ClientServerSession) this.first, (ErrorCallback) this.second, exception);
    }

    /** {@inheritDoc} */
    @Override
    public void onResult(Object obj) {
        // first is the result callback and second the document; the chip support value comes from
        // the caller.
        ChipUtils.c((ChipUtils.ResultCallback) this.first, (DocumentInfo) this.second, (NFCChipSupport) obj);
    }

    /** {@inheritDoc} */
    @Override // app.common.SuccessCallback
    public void onSuccess(Object obj) {
        // The location received on success is handed over together with the manager and its
        // listener.
        NFCLocationManager.e((NFCLocationManager) this.first, (NFCLocationManager.a) this.second, (DeviceNFCLocation) obj);
    }
}
