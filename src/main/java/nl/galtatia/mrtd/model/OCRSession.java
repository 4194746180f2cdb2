/*
 * Holds one OCR reading of a machine readable zone: the MRZ text, the MRZType it was read as and
 * the captured image. Only withMRZ validates its input, rejecting a null type or text and text
 * whose length does not suit the type. The no-argument constructor and copy do no checking.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * An OCR reading of a machine readable zone (MRZ), with its type and the captured image.
 */
public class OCRSession implements Serializable {
	private static final long serialVersionUID = -1L;

	public MRZType mrzType;
	private String mrz;
	private Image mrzImage;

    public OCRSession() {
        super();
    }

	/**
	 * Throws NullPointerException for a null type or mrz. The length check runs on the text with
	 * every "\n" removed and outer whitespace trimmed, but the stored mrz keeps its original
	 * newlines. mrzImage is not checked and may be null.
	 */
	public static OCRSession withMRZ(MRZType type, String mrz, Image mrzImage) throws NullPointerException, IllegalArgumentException {
		if (type == null) {
			throw new NullPointerException("Type should not be null.");
		}

		if (mrz == null) {
			throw new NullPointerException("The mrz should not be null.");
		}

		if (!type.hasProperLength(mrz.replace("\n", "").trim())) {
			throw new IllegalArgumentException("MRZ type " + type.name() + "Should be " + type.length + " long excluding " + (type.lineCount - 1) + " newlines");
		}

        OCRSession result = new OCRSession();

		result.mrzType = type;
		result.mrz = mrz;
		result.mrzImage = mrzImage;

		return result;
	}

    /**
     * Builds a new instance that shares the same type, string and image references; the Image
     * object itself is not duplicated.
     */
    public OCRSession copy() {
        OCRSession result = new OCRSession();

        result.mrzType = mrzType;
        result.mrz = mrz;
        result.mrzImage = mrzImage;

        return result;
    }

	public String getMRZ() {
		return mrz;
	}

	public Image getMRZImage() {
		return mrzImage;
	}

	public MRZType getMRZType() {
		return mrzType;
	}
}
