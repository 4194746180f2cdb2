// Stand-in for a WSQ (fingerprint image) decoder, which no served package provides. No WSQ codec
// is available here, so decoding reports that it cannot be done; the callers (mime.ImagePart) then
// keep no bitmap, as they do for any undecodable image.
package imaging;

import java.io.DataInput;
import java.io.IOException;

public final class WsqDecoder {

    /**
     * A decoded grey image: one byte per pixel, row by row.
     */
    public static final class DecodedImage {
        private final int width;
        private final int height;
        private final byte[] data;

        public DecodedImage(int width, int height, byte[] data) {
            this.width = width;
            this.height = height;
            this.data = data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public byte[] getData() {
            return data;
        }
    }

    private WsqDecoder() {
    }

    public static DecodedImage decode(DataInput in) throws IOException {
        throw new IOException("No WSQ decoder available");
    }
}
