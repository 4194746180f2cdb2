/*
 * A mutable width and height pair, either of which may be null. equals and hashCode use both, so
 * changing a field of an instance already in a hash set or map moves it out of its bucket.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A width and height, e.g. a camera picture size.
 */
public final class Dimension implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer width;
    private Integer height;

    /**
     * Leaves both sides null until the setters run.
     */
    public Dimension() {
    }

    public Dimension(Integer width, Integer height) {
        this.width = width;
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Dimension)) return false;
        Dimension that = (Dimension) o;
        return Objects.equals(width, that.width) && Objects.equals(height, that.height);
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }

    @Override
    public String toString() {
        // Gives e.g. 1920x1080, or nullx1080 when the width is unset.
        return width + "x" + height;
    }
}
