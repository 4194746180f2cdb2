/*
 * Decides whether a machine readable zone has the TD2 shape and builds a TD2Data only for zones
 * that pass that test. A zone qualifies with exactly two lines, each 36 characters wide, whose
 * first character is 'A', 'C' or 'I'. Any other zone makes create throw.
 */
package nl.galtatia.ocr.engine.mrz.icao;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class TD2DataFactory implements MRZDataFactory<TD2Data> {

	private static final int LINE_WIDTH = 36;

	private static final int LINE_COUNT = 2;

	private static final char[] DOCUMENT_CODE = new char[] {'A', 'C', 'I'};

	@Override
	public boolean canCreate(MachineReadableZone mrz) {
		// The line count and width are checked before the first character is read, so a zone of
		// the wrong shape fails fast.
		return mrz.getLineCount() == LINE_COUNT
				&& mrz.getLineWidth() == LINE_WIDTH
                && hasDocumentCode(mrz.getLines()[0].charAt(0));
	}

	@NonNull
	@Override
	public TD2Data create(MachineReadableZone mrz, boolean doSanityCheck) {
		if (canCreate(mrz)) {
			return new TD2Data(mrz, doSanityCheck);
		} else {
			throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
		}
	}

    @NonNull
    @Override
	public TD2Data create(MachineReadableZone mrz) {
		// The one-argument form always turns on the sanity check.
		return this.create(mrz, true);
	}

    private boolean hasDocumentCode(char code) {
        for (char c : DOCUMENT_CODE) {
            if (code == c) {
                return true;
            }
        }
        return false;
    }

}
