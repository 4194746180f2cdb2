package nl.galtatia.mrtd.model;

/**
 * A face image read from the document (chip DG2/DG6 or page).
 */
public class FaceImage extends Image {

    public FaceImage(int width, int height, ImageDataType imageDataType, byte[] imageData) {
        super(width, height, imageDataType, imageData);
    }
}
