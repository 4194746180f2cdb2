/*
 * Builds plain EDLData from a machine-readable zone of exactly one 30-character line, and throws
 * IllegalArgumentException for any other shape. The one-argument create passes true, so
 * assumptions are applied by default.
 */
package nl.galtatia.ocr.engine.mrz.edl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * A factory that can create {@link EDLData} from {@link MachineReadableZone}s.
 */
@Keep
public final class EDLDataFactory implements MRZDataFactory<EDLData> {
    private static final int LINE_COUNT = 1;

    private static final int LINE_WIDTH = 30;

    @Override
    @NonNull
    public EDLData create(final MachineReadableZone mrz, final boolean applyAssumptions) {
        if (!canCreate(mrz)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }

        return new EDLData(mrz, applyAssumptions);
    }

    @Override
    @NonNull
    public EDLData create(final MachineReadableZone mrz) {
        return create(mrz, true);
    }

    @Override
    public boolean canCreate(final MachineReadableZone mrz) {
        // No prefix is checked, so a D1FRA line also passes here; AllEDLDataFactory tests the
        // France factory first to route those.
        return mrz.getLineCount() == LINE_COUNT && mrz.getLineWidth() == LINE_WIDTH;
    }
}
