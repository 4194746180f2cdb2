package org.jmrtd.jj2000;

/**
 * This class contains a series of methods for converting between
 * packed pixel values and their component samples.
 */
final class SampleUtil {

	// private constructor
	private SampleUtil() {
		// NO OP
	}

	/**
	 * converts a gray values between -127 and 127 to sRGB packed integer
	 * values.
	 *
	 * @param val the gray value (must be between -127 and 127)
	 *
	 * @return the corresponding packed ARGB color.
	 */
	public static int toGray(final int val) {
		// Values outside -127 to 127 are clamped to opaque black or opaque white.
		if (val < -127) {
			return 0xFF000000;
		}

		if (val > 127) {
			return 0xFFFFFFFF;
		}

		// Maps to 0 through 254; for example, -127 gives 0, 0 gives 127 and 127 gives 254, so 255
		// is reached only by clamping.
		final int gray = (val + 127) & 0xff;

		return
				0xFF000000 |
				(gray << 16) |
				(gray << 8) |
				gray;
	}



	/**
	 * Gets the value of the specified component from a packed sample.
	 *
	 * @param sample The sample from which the component value is to be
	 * extracted.
	 *
	 * @param c The component index to get a value from.
	 *
	 * @param ncomps The number of components in the current packed pixel.
	 *
	 * @param bitDepth The number of bits for each component value.
	 *
	 * @return The value of the specified color c for the given sample.
	 */
	public static int extractByte(final int sample,
			final int c,
			final int ncomps,
			final int bitDepth) {

		// With three components, c 0 shifts 16, c 1 shifts 8 and c 2 shifts 0. bitDepth is not
		// used, and every component is taken as 8 bits.
		final int shift = 8 * (ncomps - c - 1);
		final int mask = 0xff << shift;

		// The final mask removes the sign extension that >> adds when the top byte is selected,
		// for example c 0 of four components.
		return ((sample & mask) >> shift) & 0xff;
	}

	/**
	 * Converts signed RGB values (in range -2^(bitDepth - 1) to
	 * 2^(bitDepth - 1) - 1) to packed sRGB integer values.
	 *
	 * @param red the red color component.
	 *
	 * @param green the green color component.
	 *
	 * @param blue the blue color component.
	 *
	 * @param bitDepth the number of bits for each color component.
	 *
	 * @return the corresponding packed ARGB color.
	 *
	 */
	public static int packRgb(final int red, final int green, final int blue, final int bitDepth) {

		// With bitDepth 8, bias is 128 and inputs are clamped to -128 through 127 before mapping
		// to 0 through 255; for example, -128 gives 0 and 0 gives 128.
		final int bias = 1 << (bitDepth - 1);
		final int min = -bias;
		final int max = bias;

		final int r = (red < min ? 0 : (red > max - 1 ? (1 << bitDepth) - 1 : red + bias)) & 0xff;
		final int g = (green < min ? 0 : (green > max - 1 ? (1 << bitDepth) - 1 : green + bias)) & 0xff;
		final int b = (blue < min ? 0 : (blue > max - 1 ? (1 << bitDepth) - 1 : blue + bias)) & 0xff;

		// Components are placed at 2 * bitDepth and bitDepth, so bitDepth 8 gives the usual RGB
		// byte order under a fully opaque alpha.
		return
				0xFF000000 |
				(r << (2 * bitDepth)) |
				(g << bitDepth) |
				b;
	}

	/**
	 * Converts the byte-valued data of a component to a signed value by
	 * subtracting 2^(bitDepth - 1).
	 *
	 * @param dataEl The packed sample.
	 *
	 * @param c The component index which the data corresponds to.
	 *
	 * @param nc The total amount of components for each pixel.
	 *
	 * @param bitDepth The number of bits for each component value.
	 *
	 * @return The level-shifted component value.
	 */
	public static int dequantize(final int dataEl,
			final int c,
			final int nc,
			final int bitDepth)
	{
		if ((c < 0) || (c >= nc)) {
			throw new IllegalArgumentException();
		}

		// Extract byte-valued data for current component
		final int b = extractByte(dataEl, c, nc, bitDepth);

		// Sign
		assert 128 == (0x01 << (bitDepth - 1));
		// For example, with bitDepth 8, byte 200 gives 72 and byte 0 gives -128.
		final int val = b - (0x01 << (bitDepth - 1));

		return val;
	}
}
