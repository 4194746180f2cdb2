package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.Data;

/**
 * A width by height dimension.
 */
@Data
public final class Dimension2 implements Serializable, Comparable {

    /** Exponent used for squaring. */
    private static final double POW_2 = 2.0;
    /** Serial version UID. */
    private static final long serialVersionUID = 364161L;

    /** Width. */
    private Integer width;
    /** Height. */
    private Integer height;

    /**
     * Create a new dimension given the provided width and height.
     *
     * @param width  Width.
     * @param height Height.
     */
    public Dimension2(final Integer width, final Integer height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Get the diagonal.
     *
     * By using the Pythagorean theorem, i.e. the square root of (a² + b²).
     *
     * @return The diagonal.
     */
    public double getDiagonal() {
        // Null sides count as 0, so a null width with height 10 gives diagonal 10.
        final int a = width == null ? 0 : width;
        final int b = height == null ? 0 : height;
        // Squaring in double avoids int overflow, since 50000 squared exceeds Integer.MAX_VALUE.
        return Math.sqrt(Math.pow(a, POW_2) + Math.pow(b, POW_2));
    }

    /**
     * Orders by diagonal, smallest first.
     */
    @Override
    public int compareTo(final Object object) {
        // Casting null succeeds, so the check below gets to throw, and other types throw
        // ClassCastException.
        final Dimension2 other = (Dimension2) object;
        if (other == null) {
            throw new NullPointerException("Provided dimension is null");
        }
        final double ourSize = getDiagonal();
        final double theirSize = other.getDiagonal();
        final int result;
        // 3x4 and 4x3 both give 5.0 and compare as 0, though the @Data equals tells them apart.
        if (ourSize == theirSize) {
            result = 0;
        } else if (theirSize < ourSize) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public String toString() {
        return "Dimension(width=" + width + ", height=" + height + ")";
    }

}
