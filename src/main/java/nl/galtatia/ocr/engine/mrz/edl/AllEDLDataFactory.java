package nl.galtatia.ocr.engine.mrz.edl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * A factory that can create {@link EDLData} from {@link MachineReadableZone}s.
 * It creates {@link EDLFraData} objects for the EDL variant used by France, whose MRZ starts with {@code D1FRA},
 * and plain {@link EDLData} objects otherwise.
 */
@Keep
public final class AllEDLDataFactory implements MRZDataFactory<EDLData> {
    private final EDLDataFactory edlDataFactory = new EDLDataFactory();
    private final EDLFraDataFactory edlFraDataFactory = new EDLFraDataFactory();

    @Override
    @NonNull
    public EDLData create(final MachineReadableZone mrz, final boolean applyAssumptions) {
        if (!canCreate(mrz)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }

        // Check the French variant first. Every MRZ it accepts also passes the plain factory's
        // single 30-character line test, so the reverse order would never return EDLFraData.
        if (edlFraDataFactory.canCreate(mrz)) {
            return edlFraDataFactory.create(mrz, applyAssumptions);
        }

        return edlDataFactory.create(mrz, applyAssumptions);
    }

    @Override
    @NonNull
    public EDLData create(final MachineReadableZone mrz) {
        return create(mrz, true);
    }

    @Override
    public boolean canCreate(final MachineReadableZone mrz) {
        // The French test is a stricter form of the plain one, so this always equals the plain
        // factory's result on its own.
        return edlDataFactory.canCreate(mrz) || edlFraDataFactory.canCreate(mrz);
    }
}
