/*
 * Holds a media type, a declared length and a byte source given at construction, and returns each
 * one unchanged from the matching ResponseBody accessor, so nothing is read, measured or checked
 * here.
 */
package app.http;

import stream.BufferedSource;
import okio.Buffer;

/** A response body backed by an in-memory buffer. */
public final class RealResponseBody extends ResponseBody {
    public final MediaType mediaType;
    public final long contentLength;
    public final BufferedSource source;

    public RealResponseBody(MediaType mediaType, long contentLength, Buffer source) {
        this.mediaType = mediaType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        // Returns the length passed in, not one counted from the source.
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
