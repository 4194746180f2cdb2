package org.jmrtd.jj2000;

import jj2000.j2k.image.DataBlk;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.input.ImgReader;

/**
 * Presents a packed-pixel Bitmap to the JJ2000 encoder as three unsigned 8-bit components.
 */
class BitmapImgReader extends ImgReader {

	private Bitmap bitmap;

	private int bitDepth;

	/**
	 * Construct the <code>BitmapImgReader</code> object.
	 */
	public BitmapImgReader(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.w = bitmap.getWidth();
		this.h = bitmap.getHeight();
		// Always three components of 8 bits each, matching the byte layout that
		// SampleUtil.extractByte reads.
		this.nc = 3;
		this.bitDepth = 8;
	}

	/**
	 * Does nothing.
	 */
	public void close() {
		/* no op */
	}

	/**
	 * Returns, in the data blk passed as parameter, the requested
	 * component of a the current original tile. If 
	 * <tt>null</tt> is passed it will be created in this method with the
	 * size of the requested area. However, if a data blk is passed it is
	 * requested that it has the correct size and that the data array in
	 * it is the right one (possibly reused for yet another type). See the
	 * <tt>DataBlk</tt> class.
	 *
	 * <p>If the data blk contains progressive data it is up to the
	 * caller to request the appropriate area.</p>
	 *
	 * @param db The data block where the data is to be put (can be null).
	 *
	 * @param c The component for which to return the data, starting from 0.
	 *
	 * @return The data block that was passed as parameter, or the new one
	 * (if null was passed) with the requested data.
	 *
	 * @see #getNomRangeBits
	 */
	public DataBlk getCompData(DataBlk db, int c) {
		int k;
		int[] data;
		int[] pixels;

		/* Check component range */
		if(c < 0 || c >= nc) {
			throw new IllegalArgumentException();
		}

		pixels = this.bitmap.getPixels();
		
		/* Create data blk, if not provided */
		if(db == null) {
			// Without a block, the whole image is returned, starting at the origin 0,0.
			db = new DataBlkInt(0, 0, this.w, this.h);
		}
		k = db.h * db.w;
		data = (int[])db.getData();
		// A block passed without an array gets a new array of k ints. An existing array is reused
		// as it is.
		if(data == null) {
			// If no array was passed, allocate new intern array
			data = new int[k];
		}

		int index = 0;
		for(int j = 0; j < db.h; j++) {
			for(int i = 0; i < db.w; i++) {
				// Each packed pixel is split into component c and shifted down by 128, so the
				// returned samples range from -128 to 127, while getNomRangeBits and isOrigSigned
				// describe the unshifted unsigned 8-bit source.
				data[index++] = SampleUtil.dequantize(pixels[db.ulx + i + (db.uly + j) * this.w], c, nc, bitDepth);
			}
		}
		db.setData(data);
		return db;
	}

	/**
	 * Returns 0, since there are no fractional bits in the original
	 * samples.
	 *
	 * @param c The component index.
	 *
	 * @return 0
	 */
	public int getFixedPoint(int c) {
		/* Check component range */
		if(c < 0 || c >= nc) {
			throw new IllegalArgumentException();
		}

		return 0;
	}

	/**
	 * Returns the data for the specified component; delegates to
	 * <tt>getCompData()</tt>.
	 *
	 * @param blk Its coordinates and dimensions specify the area to
	 * return. Some fields in this object are modified to return the data.
	 *
	 * @param c The index of the component to get the data from.
	 *
	 * @return the requested data in a DataBlk object.
	 *
	 * @see #getCompData
	 */
	public DataBlk getInternCompData(DataBlk blk, int c) {
		return getCompData(blk, c);
	}

	/**
	 * Returns the number of bits corresponding to the nominal
	 * range of the data in the specified component tile. This is the
	 * number of bits corresponding to the data returned by the
	 * <tt>getCompData()</tt> method, or the <tt>getInternCompData()</tt> method.
	 * If that number is <i>b</i> then the range is [0,2^b-1] for unsigned
	 * data, and [-2^(b-1),2^(b-1)-1] for signed data.
	 *
	 * @param c The index of the component to get the data from.
	 *
	 * @return the "range bits", the number of bits corresponding to the
	 * nominal range of data.
	 */
	public int getNomRangeBits(int c) {
		// Check component range
		if(c < 0 || c >= nc) {
			throw new IllegalArgumentException();
		}

		return bitDepth;
	}

	/**
	 * Returns always false, since the component samples are unsigned.
	 *
	 * @param c Component index.
	 *
	 * @return False
	 */
	public boolean isOrigSigned(int c) {
		// Check component range
		if(c < 0 || c >= nc) {
			throw new IllegalArgumentException();
		}

		return false;
	}

}
