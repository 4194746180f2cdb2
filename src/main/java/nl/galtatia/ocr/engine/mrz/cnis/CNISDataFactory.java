/*
 * Checks whether a machine readable zone has the CNIS shape and wraps it in CNISData. Both create
 * methods go through canCreate, so a zone that does not match throws instead of producing a data
 * object.
 */
package nl.galtatia.ocr.engine.mrz.cnis;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Factory class to produce CNISData when applicable.
 */
@Keep
public final class CNISDataFactory implements MRZDataFactory<CNISData> {

    private static final String DOCUMENT_CODE = "ID";
    private static final String ISSUING_COUNTRY = "FRA";
    private static final int LINE_COUNT = 2;
    private static final int LINE_WIDTH = 36;

    @Override
    @NonNull
    public CNISData create(final MachineReadableZone mrz, final boolean isOcrEngine) {
        // Zones that fail canCreate, such as three lines or a width of 30, are rejected with
        // IllegalArgumentException.
        if (this.canCreate(mrz)) {
            return new CNISData(mrz, isOcrEngine);
        } else {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }
    }

    @Override
    @NonNull
    public CNISData create(final MachineReadableZone mrz) {
        // Defaults isOcrEngine to true.
        return this.create(mrz, true);
    }

    @Override
    public boolean canCreate(final MachineReadableZone mrz) {
        // Needs exactly two lines of 36 characters, with the first line starting with "IDFRA". The
        // line count is checked first, so getLines()[0] is read only when two lines exist.
        return (mrz.getLineCount() == LINE_COUNT)
                && (mrz.getLineWidth() == LINE_WIDTH)
                && (mrz.getLines()[0].startsWith("IDFRA"));
    }
}
