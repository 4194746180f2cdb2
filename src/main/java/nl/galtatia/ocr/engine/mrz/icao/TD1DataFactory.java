/*
 * Turns a machine readable zone into TD1Data only when the zone is exactly three lines of thirty
 * characters. Both create methods check this shape first, and the one-argument form always passes
 * force as true.
 */
package nl.galtatia.ocr.engine.mrz.icao;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class TD1DataFactory implements MRZDataFactory<TD1Data> {

    /**
     * Both values must match at once, so a three-line zone of width 36 is rejected just like a
     * two-line zone of width 30.
     */
    private static final int LINE_COUNT = 3;
    private static final int LINE_WIDTH = 30;

    @NonNull
    @Override
    public TD1Data create(final MachineReadableZone mrz, final boolean force) {
        if (!canCreate(mrz)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }

        return new TD1Data(mrz, force);
    }

    @NonNull
    @Override
    public TD1Data create(final MachineReadableZone mrz) {
        return create(mrz, true);
    }

    @Override
    public boolean canCreate(final MachineReadableZone mrz) {
        return mrz.getLineCount() == LINE_COUNT
                && mrz.getLineWidth() == LINE_WIDTH;
    }

}
