/*
 * Holds the three page images, any of which may be null; copy gives a new holder that copies each
 * non-null image with its own copy method and keeps null slots null.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The page images captured of the document: front, back and a custom page.
 */
public class VIZImages implements Serializable {

    private VIZImage frontVizImage;
    private VIZImage backVizImage;
    private VIZImage customVizImage;

    public VIZImages(VIZImage frontVizImage, VIZImage backVizImage, VIZImage customVizImage) {
        this.frontVizImage = frontVizImage;
        this.backVizImage = backVizImage;
        this.customVizImage = customVizImage;
    }

    public VIZImage getFrontVizImage() {
        return frontVizImage;
    }

    public VIZImage getBackVizImage() {
        return backVizImage;
    }

    public VIZImage getCustomVizImage() {
        return customVizImage;
    }

    public VIZImages copy() {
        return new VIZImages(frontVizImage == null ? null : frontVizImage.copy(),
                backVizImage == null ? null : backVizImage.copy(),
                customVizImage == null ? null : customVizImage.copy());
    }
}
