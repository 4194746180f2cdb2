package nl.galtatia.mrtd.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.galtatia.mrtd.util.Completable;

/**
 * An encoded image (page, face, signature) with its size and encoding. Decoders registered with
 * {@link #addDecoder} turn the encoded bytes into a platform image.
 */
public class Image implements Serializable {

    public enum ImageDataType {
        TYPE_JPEG, TYPE_JPEG2000, TYPE_PNG, TYPE_WSQ, TYPE_UNKNOWN
    }

    /** The colour space of an image, in the order of the ISO 19794-5 codes. */
    public enum ImageColorSpace {
        UNSPECIFIED, RGB24, YUV422, GRAY8, OTHER
    }

    private static final List<ImageDecoder<?>> DECODERS = new CopyOnWriteArrayList<>();

    private final int width;
    private final int height;
    private final ImageDataType imageDataType;
    private final byte[] imageData;

    public Image(int width, int height, ImageDataType imageDataType, byte[] imageData) {
        this.width = width;
        this.height = height;
        this.imageDataType = imageDataType;
        this.imageData = imageData;
    }

    /**
     * An image read from a stream, its encoding given by MIME type (as the chip's image data groups
     * name it).
     */
    public Image(int width, int height, String mimeType, InputStream imageStream) throws IOException {
        this(width, height, dataTypeOf(mimeType), readAll(imageStream));
    }

    static ImageDataType dataTypeOf(String mimeType) {
        if (mimeType == null) {
            return ImageDataType.TYPE_UNKNOWN;
        }
        switch (mimeType) {
            case "image/jpeg":
                return ImageDataType.TYPE_JPEG;
            case "image/jp2":
            case "image/jpeg2000":
                return ImageDataType.TYPE_JPEG2000;
            case "image/png":
                return ImageDataType.TYPE_PNG;
            case "image/x-wsq":
                return ImageDataType.TYPE_WSQ;
            default:
                return ImageDataType.TYPE_UNKNOWN;
        }
    }

    static byte[] readAll(InputStream imageStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = imageStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static void addDecoder(ImageDecoder<?> decoder) {
        DECODERS.add(decoder);
    }

    /**
     * Decodes this image with the registered decoder that gives the type asked for.
     *
     * @return the decoding, or null when no decoder gives that type
     */
    @SuppressWarnings("unchecked")
    public <T> Completable<T> decode(Class<T> type) {
        for (ImageDecoder<?> decoder : DECODERS) {
            if (type.isAssignableFrom(decoder.getReturnType())) {
                return ((ImageDecoder<T>) decoder).decodeImage(this);
            }
        }
        return null;
    }

    /**
     * The MIME type of the encoded bytes.
     */
    public String getMimeType() {
        if (imageDataType == null) {
            return "application/octet-stream";
        }
        switch (imageDataType) {
            case TYPE_JPEG:
                return "image/jpeg";
            case TYPE_JPEG2000:
                return "image/jp2";
            case TYPE_PNG:
                return "image/png";
            case TYPE_WSQ:
                return "image/x-wsq";
            default:
                return "application/octet-stream";
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageDataType getImageDataType() {
        return imageDataType;
    }

    public byte[] getImageData() {
        return imageData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;
        Image image = (Image) o;
        return width == image.width && height == image.height && imageDataType == image.imageDataType
                && Arrays.equals(imageData, image.imageData);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * width + height) + (imageDataType == null ? 0 : imageDataType.hashCode()))
                + Arrays.hashCode(imageData);
    }

    @Override
    public String toString() {
        return "Image{" + width + "x" + height + ", " + imageDataType + ", "
                + (imageData == null ? 0 : imageData.length) + " bytes}";
    }
}
