package androidx.camera.core.processing;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

import app.data.CursorHelper;
import data.StoreConfig;

import events.EventContext;
import events.EventRecord;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import logging.DroppedEvent;

import scheduling.Priorities;

import transport.PayloadEncoding;

/**
 * One class serves two interfaces; the three fields change meaning depending on which method is
 * called.
 */
public final class k_2 implements SurfaceRequest.TransformationInfoListener, CursorHelper.SqlMapper {
    public final Object first;
    public final Object second;
    public final Object third;

    public k_2(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /** {@inheritDoc} */
    @Override
    public final Object apply(Object obj) {
        CursorHelper cursorHelper = (CursorHelper) this.first;
        EventRecord event = (EventRecord) this.second;
        EventContext context = (EventContext) this.third;
        PayloadEncoding encoding = CursorHelper.ENCODING;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        // Storage size is page count times page size, so 1000 pages of 4096 bytes come to
        // 4,096,000 bytes.
        long databaseSize = cursorHelper.getDatabase()
                .compileStatement("PRAGMA page_count")
                .simpleQueryForLong() * cursorHelper.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
        StoreConfig config = cursorHelper.config;
        // A full store counts one dropped event as CACHE_FULL and returns -1 without writing
        // anything.
        if (databaseSize >= config.getMaxStorageSize()) {
            cursorHelper.recordDropped(1L, DroppedEvent.Reason.CACHE_FULL, event.getTransportName());
            return -1L;
        }
        // The context row is reused when present, so each context is stored only once.
        Long existingContextId = CursorHelper.findContextId(database, context);
        long contextId;
        if (existingContextId != null) {
            contextId = existingContextId.longValue();
        } else {
            ContentValues contextValues = new ContentValues();
            contextValues.put("backend_name", context.getBackendName());
            contextValues.put("priority", Integer.valueOf(Priorities.toValue(context.getPriority())));
            // A new context starts with next_request_ms 0.
            contextValues.put("next_request_ms", Integer.valueOf(0));
            // Extras are optional; the column stays unset when they are null.
            if (context.getExtras() != null) {
                // Flag 0 is Base64.DEFAULT, which encodes the extras bytes as standard Base64
                // text.
                contextValues.put("extras", Base64.encodeToString(context.getExtras(), 0));
            }
            contextId = database.insert("transport_contexts", null, contextValues);
        }
        int maxBlobSize = config.getMaxBlobSize();
        byte[] payload = event.getPayload().bytes;
        // A payload of exactly maxBlobSize bytes is still stored inline.
        boolean inline = payload.length <= maxBlobSize;
        ContentValues contentValues = new ContentValues();
        contentValues.put("context_id", Long.valueOf(contextId));
        contentValues.put("transport_name", event.getTransportName());
        contentValues.put("timestamp_ms", Long.valueOf(event.getEventMillis()));
        contentValues.put("uptime_ms", Long.valueOf(event.getUptimeMillis()));
        contentValues.put("payload_encoding", event.getPayload().encoding.name);
        contentValues.put("code", event.getCode());
        contentValues.put("num_attempts", (Integer) 0);
        contentValues.put("inline", Boolean.valueOf(inline));
        // When not inline the row holds an empty array, and the bytes live only in event_payloads.
        contentValues.put("payload", inline ? payload : new byte[0]);
        // The row id links chunks and metadata to this event.
        long eventId = database.insert("events", null, contentValues);
        if (!inline) {
            // Payloads larger than one row are split into numbered chunks
            int chunkCount = (int) Math.ceil((double) payload.length / maxBlobSize);
            // Sequence numbers start at 1, so readers must order by sequence_num to rebuild the
            // payload.
            for (int i = 1; i <= chunkCount; i++) {
                // The last chunk is cut at the payload end, so in the example above the third
                // chunk holds bytes 2000 to 2500.
                byte[] chunk = Arrays.copyOfRange(payload, (i - 1) * maxBlobSize, Math.min(i * maxBlobSize, payload.length));
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("event_id", Long.valueOf(eventId));
                contentValues2.put("sequence_num", Integer.valueOf(i));
                contentValues2.put("bytes", chunk);
                database.insert("event_payloads", null, contentValues2);
            }
        }
        // Each metadata entry becomes its own row; an empty map writes none.
        for (Map.Entry entry : Collections.unmodifiableMap(event.getMetadata()).entrySet()) {
            ContentValues contentValues3 = new ContentValues();
            contentValues3.put("event_id", Long.valueOf(eventId));
            contentValues3.put("name", (String) entry.getKey());
            contentValues3.put("value", (String) entry.getValue());
            database.insert("event_metadata", null, contentValues3);
        }
        // On success the new event row id is returned, never -1.
        return Long.valueOf(eventId);
    }

    /** {@inheritDoc} */
    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public final void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        // first is the surface output and second and third are the two surfaces, in that order.
        SurfaceProcessorNode.a((SurfaceOutput) this.first, (SettableSurface) this.second, (SettableSurface) this.third, transformationInfo);
    }
}
