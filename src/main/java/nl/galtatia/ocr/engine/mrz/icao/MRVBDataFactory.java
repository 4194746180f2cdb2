/*
 * Decides whether a zone has this layout and builds MRVBData for it. The layout is two lines of 36
 * characters, with the first line beginning with "V". create checks canCreate first, and the
 * one-argument form always passes fix as true.
 */
package nl.galtatia.ocr.engine.mrz.icao;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class MRVBDataFactory implements MRZDataFactory<MRVBData> {
    private static final String DOCUMENT_CODE = "V";
    private static final int LINE_COUNT = 2;
    private static final int LINE_WIDTH = 36;

    @Override
    public @NonNull
    MRVBData create(MachineReadableZone machineReadableZone, boolean fix) {
        // A zone that fails canCreate is rejected with IllegalArgumentException instead of being
        // read through a field table that does not fit it.
        if (!canCreate(machineReadableZone))
            throw new IllegalArgumentException(MRZDataFactory.ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        else
            return new MRVBData(machineReadableZone, fix);
    }

    @Override
    public @NonNull MRVBData create(MachineReadableZone machineReadableZone) {
        return create(machineReadableZone, true);
    }

    @Override
    public boolean canCreate(MachineReadableZone machineReadableZone) {
        return machineReadableZone.getLineCount() == 2 && machineReadableZone.getLineWidth() == 36 && machineReadableZone.getLines()[0].startsWith(DOCUMENT_CODE);
    }

}
