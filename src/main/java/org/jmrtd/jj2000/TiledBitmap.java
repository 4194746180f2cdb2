/*
 * Stitches a grid of tile bitmaps into one composite image and keeps the tiles as well. The public
 * constructor runs the static assemble, which places each tile through copyPixels. It then passes
 * the composite to the private constructor, which forwards its pixels and metadata to the
 * superclass. The getters expose the grid counts and single tiles.
 */
package org.jmrtd.jj2000;

/**
 * The <code>TiledBitmap</code> class represents a tiled image.
 */
public class TiledBitmap extends Bitmap {

	/** the number of rows of tiles */
	private int rowCount;

	/** the number of columns of tiles */
	private int columnCount;

	/** the tiles, indexed by column and then by row */
	private Bitmap[][] tiles;

	/**
	 * assemble is static so it can run inside this(...), before any superclass constructor.
	 */
	public TiledBitmap(int width, int height, int columnCount, int rowCount, Bitmap[][] tiles) {
		this(columnCount, rowCount, tiles, assemble(width, height, columnCount, rowCount, tiles));
	}
	
	private static Bitmap assemble(int width, int height, int columnCount, int rowCount, Bitmap[][] tiles) {
		int[] pixels = new int[width * height];
		int xOffset = 0;
		int yOffset = 0;
		int depth = 3;
		int PPI = -1;
		double bitRate = -1.0;
		boolean lossy = false;
		// Tiles go left to right, then top to bottom. With widths 60 and 40, the second tile
		// starts at x 60, and the next row starts below this row's tallest tile.
		for (int r = 0; r < rowCount; r++) {
			int maxHeight = 0;
			xOffset = 0;
			for (int c = 0; c < columnCount; c ++) {
				Bitmap tile = tiles[c][r];
				copyPixels(tile.getPixels(), tile.getWidth(), tile.getHeight(), pixels, xOffset, yOffset, width);
				if (tile.getHeight() > maxHeight) { maxHeight = tile.getHeight(); }
				// Depth, bit rate and PPI come from the last tile visited, while lossy is set if
				// any tile is lossy.
				depth = tile.getDepth();
				bitRate = tile.getBitRate();
				PPI = tile.getPPI();
				lossy = lossy | tile.isLossy();
				xOffset += tile.getWidth();
			}
			yOffset += maxHeight;
		}
		return new Bitmap(pixels, width, height, depth, PPI, lossy, bitRate);
	}

	private TiledBitmap(int columnCount, int rowCount, Bitmap[][] tiles, Bitmap bitmap) {
		super(bitmap.getPixels(), bitmap.getWidth(), bitmap.getHeight(), bitmap.getDepth(), bitmap.getPPI(), bitmap.isLossy(), bitmap.getBitRate());
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.tiles = tiles;
	}

	private static void copyPixels(int[] srcData, int srcWidth, int srcHeight, int[] destData, int xOffset, int yOffset, int destWidth) {
		if(srcWidth > yOffset + destWidth) {
			throw new IllegalArgumentException("srcWidth = " + srcWidth + ", destX = " + xOffset + ", destY = " + yOffset + ", destWidth = " + destWidth);
		}
		for(int r = 0; r < srcHeight; r += 1) {
			// Source row r starts at r * srcWidth; with destWidth 100, xOffset 40 and yOffset 30,
			// row 2 lands at index 3240.
			System.arraycopy(srcData, r * srcWidth, destData, (r + yOffset) * destWidth + xOffset, srcWidth);
		}
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public Bitmap getTile(int column, int row) {
		return tiles[column][row];
	}

	public String toString() {
		String s = "rowCount: " + rowCount
				+ ", colCount: " + columnCount
				+ ", tiles: " + tiles.length + "]";

		return "TiledBitmap [" + s;
	}
}
