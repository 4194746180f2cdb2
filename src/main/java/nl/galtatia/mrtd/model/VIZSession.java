/*
 * Holds the front and back page images; copy gives a new session that refers to the same Image
 * objects, so their encoded bytes stay shared.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The page images of a document capture.
 */
public class VIZSession implements Serializable {

    /**
     * Public as well as behind accessors, so code can set them directly without the setters.
     */
    public Image frontImage;
    public Image backImage;

    public Image getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(Image frontImage) {
        this.frontImage = frontImage;
    }

    public Image getBackImage() {
        return backImage;
    }

    public void setBackImage(Image backImage) {
        this.backImage = backImage;
    }

    public VIZSession copy() {
        VIZSession copy = new VIZSession();
        copy.frontImage = frontImage;
        copy.backImage = backImage;
        return copy;
    }
}
