package edl;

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
}
