/*
 * Serializable value object holding an image length and a MIME type. Lombok adds setters but no
 * getters, and adds equals and hashCode over both fields.
 */
package edl.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode
public final class ImageData implements Serializable {

    private static final long serialVersionUID = 550909L;

    private Integer imageLength;
    private String mimeType;

    @Override
    public String toString() {
        return "EDLDG5(imageLength=" + imageLength + ", mimeType=" + mimeType + ")";
    }

}
