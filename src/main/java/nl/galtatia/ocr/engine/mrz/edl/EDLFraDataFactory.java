package nl.galtatia.ocr.engine.mrz.edl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * A factory that can create {@link EDLFraData} from {@link MachineReadableZone}s. Whether it instantiates an object of
 * this class for a succession of lines depends on whether the first line starts with {@code D1FRA} or not.
 */
@Keep
public final class EDLFraDataFactory implements MRZDataFactory<EDLFraData> {
    private static final String ISSUING_COUNTRY = "FRA";

    private static final String DOCUMENT_CODE = "D1";
    private static final int LINE_COUNT = 1;
    private static final int LINE_WIDTH = 30;

    @Override
    @NonNull
    public EDLFraData create(final MachineReadableZone mrz, final boolean applyAssumptions) {
        if (!canCreate(mrz)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }

        return new EDLFraData(mrz, applyAssumptions);
    }

    @Override
    @NonNull
    public EDLFraData create(final MachineReadableZone mrz) {
        return create(mrz, true);
    }

    @Override
    public boolean canCreate(final MachineReadableZone mrz) {
        // The shape tests run first and short-circuit, so line 0 is read only for a single-line,
        // 30-character zone.
        return mrz.getLineCount() == LINE_COUNT &&
                mrz.getLineWidth() == LINE_WIDTH &&
                mrz.getLines()[0].startsWith(DOCUMENT_CODE + ISSUING_COUNTRY);
    }
}
