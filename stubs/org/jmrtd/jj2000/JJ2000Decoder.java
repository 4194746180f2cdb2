// Stand-in for jmrtd's JPEG 2000 decoder add-on (org.jmrtd.jj2000, built on JJ2000), which is not
// served. No JPEG 2000 codec is available here, so decoding reports that it cannot be done; the
// callers (mime.ImagePart) then keep no bitmap, as they do for any undecodable image.
package org.jmrtd.jj2000;

import java.io.IOException;
import java.io.InputStream;

public final class JJ2000Decoder {

    /**
     * A decoded image: ARGB pixels, row by row.
     */
    public static final class DecodedImage {
        private final int width;
        private final int height;
        private final int[] pixels;

        public DecodedImage(int width, int height, int[] pixels) {
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int[] getPixels() {
            return pixels;
        }
    }

    private JJ2000Decoder() {
    }

    public static DecodedImage decode(InputStream in) throws IOException {
        throw new IOException("No JPEG 2000 decoder available");
    }
}
