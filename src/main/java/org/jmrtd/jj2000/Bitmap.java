package org.jmrtd.jj2000;

/**
 * An image decoded from or to be encoded as JPEG 2000: packed ARGB pixels, row by row.
 */
public class Bitmap {

	private final int[] pixels;
	private final int width;
	private final int height;
	private final int depth;
	private final int PPI;
	private final boolean lossy;
	private final double bitRate;

	/**
	 * @param pixels packed ARGB pixels, width * height of them, row by row
	 * @param width the width in pixels
	 * @param height the height in pixels
	 * @param depth the number of colour components (3 for RGB, 1 for gray)
	 * @param PPI pixels per inch, -1 when unknown
	 * @param lossy whether the coding lost information
	 * @param bitRate coded bits per pixel, -1 when unknown
	 */
	public Bitmap(int[] pixels, int width, int height, int depth, int PPI, boolean lossy, double bitRate) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.PPI = PPI;
		this.lossy = lossy;
		this.bitRate = bitRate;
	}

	public int[] getPixels() {
		return pixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getDepth() {
		return depth;
	}

	public int getPPI() {
		return PPI;
	}

	public boolean isLossy() {
		return lossy;
	}

	public double getBitRate() {
		return bitRate;
	}
}
