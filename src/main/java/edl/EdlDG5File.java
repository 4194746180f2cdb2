package edl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jmrtd.lds.DisplayedImageInfo;
import org.jmrtd.lds.icao.DG7File;

/**
 * A driving licence's EF.DG5: the holder's signature image and its MIME type.
 */
public final class EdlDG5File {

    public final String mimeType;
    public final byte[] imageBytes;

    public EdlDG5File(String mimeType, byte[] imageBytes) {
        this.mimeType = mimeType;
        this.imageBytes = imageBytes;
    }

    /**
     * Parses the data group (tag 0x67, the displayed signature or usual mark, laid out as an ICAO
     * EF.DG7) with jmrtd's DG7File; its first image is the signature.
     */
    public EdlDG5File(InputStream inputStream) throws IOException {
        this(new DG7File(inputStream).getImages().get(0));
    }

    private EdlDG5File(DisplayedImageInfo image) throws IOException {
        this(image.getMimeType(), imageBytes(image));
    }

    private static byte[] imageBytes(DisplayedImageInfo image) throws IOException {
        byte[] bytes = new byte[image.getImageLength()];
        new DataInputStream(image.getImageInputStream()).readFully(bytes);
        return bytes;
    }
}
