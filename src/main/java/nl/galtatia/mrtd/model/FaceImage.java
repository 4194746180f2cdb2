package nl.galtatia.mrtd.model;

import java.io.IOException;
import java.io.InputStream;

/**
 * A face image read from the document (chip DG2/DG6 or page).
 */
public class FaceImage extends Image {

    /** Where the face image came from, in the order of the ISO 19794-5 codes. */
    public enum SourceType {
        UNSPECIFIED, STATIC_PHOTO_UNKNOWN_SOURCE, STATIC_PHOTO_DIGITAL_CAM, STATIC_PHOTO_SCANNER,
        VIDEO_FRAME_UNKNOWN_SOURCE, VIDEO_FRAME_ANALOG_CAM, VIDEO_FRAME_DIGITAL_CAM, UNKNOWN
    }

    private final ImageColorSpace colorSpace;
    private final SourceType sourceType;
    private final boolean requiresDecoding;

    public FaceImage(int width, int height, ImageDataType imageDataType, byte[] imageData) {
        this(width, height, imageDataType, null, null, imageData, false);
    }

    public FaceImage(int width, int height, ImageDataType imageDataType, ImageColorSpace colorSpace,
                     SourceType sourceType, InputStream imageStream, boolean requiresDecoding) throws IOException {
        this(width, height, imageDataType, colorSpace, sourceType, readAll(imageStream), requiresDecoding);
    }

    private FaceImage(int width, int height, ImageDataType imageDataType, ImageColorSpace colorSpace,
                      SourceType sourceType, byte[] imageData, boolean requiresDecoding) {
        super(width, height, imageDataType, imageData);
        this.colorSpace = colorSpace;
        this.sourceType = sourceType;
        this.requiresDecoding = requiresDecoding;
    }

    public ImageColorSpace getColorSpace() {
        return colorSpace;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    /** Whether the image must be decoded (JPEG 2000, WSQ) before it can be shown. */
    public boolean isRequiresDecoding() {
        return requiresDecoding;
    }
}
