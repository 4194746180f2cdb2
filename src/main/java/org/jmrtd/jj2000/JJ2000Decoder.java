/*
 * Runs the JJ2000 decoding chain on a stream and flattens its tiles into one packed ARGB array.
 * decode builds the parameter defaults and skips any JP2 wrapper. It then links header decoder,
 * bitstream reader, entropy decoder, ROI descaler, dequantizer, inverse wavelet transform,
 * converter and inverse component transform, each reading from the one before. Each tile's
 * components are pulled through readComponent, scaled to 8 bits, and combined per pixel through
 * sample, which maps subsampled components onto component 0's grid.
 */
package org.jmrtd.jj2000;

import java.io.IOException;
import java.io.InputStream;

import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.entropy.decoder.EntropyDecoder;
import jj2000.j2k.fileformat.reader.FileFormatReader;
import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.Coord;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.io.RandomAccessIO;
import jj2000.j2k.quantization.dequantizer.Dequantizer;
import jj2000.j2k.roi.ROIDeScaler;
import jj2000.j2k.util.ISRandomAccessIO;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

/**
 * Decodes a JPEG 2000 image (a JP2 file or a bare codestream) with JJ2000 into a packed ARGB
 * {@link Bitmap}: three or more components are read as red, green and blue, fewer as gray.
 */
public class JJ2000Decoder {

	private JJ2000Decoder() {
	}

	public static Bitmap decode(InputStream inputStream) throws IOException {
		ParameterList defaults = new ParameterList();
		String[][] parameters = Decoder.getAllParameters();
		// Fills the defaults from column 3 of the library's parameter table, skipping entries with
		// none; walking backwards means entries nearer the start are put last.
		for (int i = parameters.length - 1; i >= 0; i--) {
			if (parameters[i][3] != null) {
				defaults.put(parameters[i][0], parameters[i][3]);
			}
		}
		ParameterList parameterList = new ParameterList(defaults);

		RandomAccessIO in = new ISRandomAccessIO(inputStream);
		FileFormatReader fileFormat = new FileFormatReader(in);
		fileFormat.readFileFormat();
		// In a JP2 file the codestream follows the boxes, so reading jumps to it; a bare
		// codestream is already at its start.
		if (fileFormat.JP2FFUsed) {
			in.seek(fileFormat.getFirstCodeStreamPos());
		}

		HeaderInfo headerInfo = new HeaderInfo();
		HeaderDecoder header = new HeaderDecoder(in, parameterList, headerInfo);
		int numComps = header.getNumComps();
		DecoderSpecs specs = header.getDecoderSpecs();
		int[] depths = new int[numComps];
		for (int c = 0; c < numComps; c++) {
			depths[c] = header.getOriginalBitDepth(c);
		}
		BitstreamReaderAgent reader = BitstreamReaderAgent.createInstance(in, header, parameterList, specs,
				parameterList.getBooleanParameter("cdstr_info"), headerInfo);
		EntropyDecoder entropyDecoder = header.createEntropyDecoder(reader, parameterList);
		ROIDeScaler roiDeScaler = header.createROIDeScaler(entropyDecoder, parameterList, specs);
		Dequantizer dequantizer = header.createDequantizer(roiDeScaler, depths, specs);
		InverseWT inverseWT = InverseWT.createInstance(dequantizer, specs);
		// Decodes at the resolution level the reader chose, which fixes the image size read below.
		inverseWT.setImgResLevel(reader.getImgRes());
		ImgDataConverter converter = new ImgDataConverter(inverseWT, 0);
		BlkImgDataSrc image = new InvCompTransf(converter, specs, depths, parameterList);

		int width = image.getImgWidth();
		int height = image.getImgHeight();
		int[] pixels = new int[width * height];
		int[][] samples = new int[numComps][];
		Coord numTiles = image.getNumTiles(null);
		for (int ty = 0; ty < numTiles.y; ty++) {
			for (int tx = 0; tx < numTiles.x; tx++) {
				image.setTile(tx, ty);
				int tile = image.getTileIdx();
				int tileWidth = image.getTileCompWidth(tile, 0);
				int tileHeight = image.getTileCompHeight(tile, 0);
				// Where this tile's component 0 sits relative to the image origin, used to place
				// the tile's pixels in the whole-image array.
				int xOffset = image.getCompULX(0) - image.getImgULX();
				int yOffset = image.getCompULY(0) - image.getImgULY();
				int[] compWidths = new int[numComps];
				int[] compHeights = new int[numComps];
				for (int c = 0; c < numComps; c++) {
					compWidths[c] = image.getTileCompWidth(tile, c);
					compHeights[c] = image.getTileCompHeight(tile, c);
					samples[c] = readComponent(image, c, compWidths[c], compHeights[c]);
				}
				for (int y = 0; y < tileHeight; y++) {
					for (int x = 0; x < tileWidth; x++) {
						int pixel;
						// With three or more components the first three become red, green and blue
						// and the rest are ignored; with fewer, only component 0 is used, as gray.
						if (numComps >= 3) {
							pixel = SampleUtil.packRgb(
									sample(samples[0], compWidths[0], compHeights[0], tileWidth, tileHeight, x, y),
									sample(samples[1], compWidths[1], compHeights[1], tileWidth, tileHeight, x, y),
									sample(samples[2], compWidths[2], compHeights[2], tileWidth, tileHeight, x, y),
									8);
						} else {
							pixel = SampleUtil.toGray(sample(samples[0], compWidths[0], compHeights[0], tileWidth, tileHeight, x, y));
						}
						pixels[(y + yOffset) * width + x + xOffset] = pixel;
					}
				}
			}
		}

		// Judged from tile 0, component 0 only: an irreversible wavelet filter there counts as
		// lossy.
		boolean lossy = !specs.wfs.isReversible(0, 0);
		// Bits per pixel over the whole stream, JP2 boxes included: 10000 bytes for 100 x 100
		// pixels gives 8.0.
		double bitRate = in.length() * 8.0 / ((double) width * height);
		// Depth is capped at 3 because extra components are dropped; PPI is unknown here.
		return new Bitmap(pixels, width, height, Math.min(numComps, 3), -1, lossy, bitRate);
	}

	/**
	 * The samples of component c of the current tile, row by row, as signed 8-bit values
	 * (-128 to 127), whatever the component's bit depth.
	 */
	private static int[] readComponent(BlkImgDataSrc image, int c, int width, int height) {
		DataBlkInt block = new DataBlkInt(0, 0, width, height);
		// Asks again while the block is flagged progressive, so the samples copied below are
		// final.
		do {
			block = (DataBlkInt) image.getInternCompData(block, c);
		} while (block.progressive);
		int fractionBits = image.getFixedPoint(c);
		int rangeBits = image.getNomRangeBits(c);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Drops the fixed-point fraction bits, then shifts the nominal range to 8 bits: a
				// 12-bit sample 2047 becomes 2047 >> 4 = 127, a 4-bit sample -8 becomes -8 << 4 =
				// -128.
				int value = block.data[block.offset + y * block.scanw + x] >> fractionBits;
				if (rangeBits > 8) {
					value >>= rangeBits - 8;
				} else if (rangeBits < 8) {
					value <<= 8 - rangeBits;
				}
				out[y * width + x] = value;
			}
		}
		return out;
	}

	/**
	 * The sample of a possibly subsampled component at pixel (x, y) of a tile.
	 */
	private static int sample(int[] samples, int compWidth, int compHeight, int tileWidth, int tileHeight, int x, int y) {
		// Integer scaling picks the lower covering sample: a component 50 wide in a tile 100 wide
		// maps x = 99 to 99 * 50 / 100 = 49.
		int cx = compWidth == tileWidth ? x : x * compWidth / tileWidth;
		int cy = compHeight == tileHeight ? y : y * compHeight / tileHeight;
		return samples[cy * compWidth + cx];
	}
}
