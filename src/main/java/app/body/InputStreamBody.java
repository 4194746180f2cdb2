package app.body;

import kotlin.io.ByteStreamsKt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class InputStreamBody implements Body {

    public final InputStream payload;

    public InputStreamBody(InputStream payload) {
        this.payload = payload;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Copies in chunks of 10 * 1024 = 10240 bytes.
        ByteStreamsKt.copyTo(payload, out, 10 * 1024);
        // Rewinds the payload so a later writeTo can send the same bytes again, when the stream
        // supports mark and reset and has been marked.
        try {
            payload.reset();
        } catch (IOException ignored) {
            // Stream cannot be rewound; the bytes were already written.
        }
        out.flush();
    }

    @Override
    public Map<String, String> headers() {
        return MapsKt.mapOf(
            new Pair<>("Content-Type", "application/octet-stream")
        );
    }

    @Override
    public final void finalize() throws IOException {
        payload.close();
    }
}
