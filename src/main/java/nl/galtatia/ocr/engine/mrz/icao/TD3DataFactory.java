/*
 * Wraps a zone of exactly two 44-character lines whose first line starts with "P" in a TD3Data.
 * Each create first checks canCreate and throws IllegalArgumentException on any other zone, and
 * the one-argument create passes checkAssumptions as true.
 */
package nl.galtatia.ocr.engine.mrz.icao;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Create TD3Data from MachineReadableZone.<br>
 * <br>
 * A TD3 has 2 lines, 44 characters per line and starts with 'P'.
 */
@Keep
public final class TD3DataFactory implements MRZDataFactory<TD3Data> {

    private static final String DOCUMENT_CODE = "P";
    private static final int LINE_COUNT = 2;
    private static final int LINE_WIDTH = 44;

    @Override
    @NonNull
    public TD3Data create(MachineReadableZone machineReadableZone, boolean checkAssumptions) {
        if (!canCreate(machineReadableZone)) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }
        return new TD3Data(machineReadableZone, checkAssumptions);
    }

    @Override
    @NonNull
    public TD3Data create(MachineReadableZone machineReadableZone) {
        return create(machineReadableZone, true);
    }

    @Override
    public boolean canCreate(MachineReadableZone machineReadableZone) {
        // The && order reads the first line only after count and width match.
        return machineReadableZone.getLineCount() == LINE_COUNT &&
                machineReadableZone.getLineWidth() == LINE_WIDTH &&
                machineReadableZone.getLines()[0].startsWith(DOCUMENT_CODE);
    }

}
