// Stand-in for the WSQ (fingerprint image) decoder that the document reader names; the decoding is
// handed on to the served JNBIS library.
package imaging;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

import org.jnbis.api.Jnbis;
import org.jnbis.api.model.Bitmap;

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
        if (!(in instanceof InputStream)) {
            throw new IOException("WSQ data is read from a stream");
        }
        try {
            Bitmap bitmap = Jnbis.wsq().decode((InputStream) in).asBitmap();
            return new DecodedImage(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixels());
        } catch (RuntimeException e) {
            throw new IOException("Not a WSQ image", e);
        }
    }
}
