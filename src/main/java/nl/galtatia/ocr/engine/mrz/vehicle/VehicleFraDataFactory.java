/*
 * Accepts only a zone of two lines, each 44 characters wide, whose first line starts with the
 * document code and issuing country prefix, and builds VehicleFraData from it. create refuses any
 * zone that canCreate rejects.
 */
package nl.galtatia.ocr.engine.mrz.vehicle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class VehicleFraDataFactory implements MRZDataFactory<VehicleFraData> {

    /**
     * Concatenated into the five-character prefix "CRFRA" that the first line must start with.
     */
    private static final String DOCUMENT_CODE = "CR";
    private static final String ISSUING_COUNTRY = "FRA";
    private static final int LINE_COUNT = 2;
    private static final int LINE_WIDTH = 44;

    @NonNull
    @Override
    public VehicleFraData create(MachineReadableZone vehicleMachineReadableZone, boolean performChecks) {
        if (canCreate(vehicleMachineReadableZone)) {
            return new VehicleFraData(vehicleMachineReadableZone, performChecks);
        }

        throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
    }

    @NonNull
    @Override
    public VehicleFraData create(MachineReadableZone vehicleMachineReadableZone) {
        return create(vehicleMachineReadableZone, true);
    }

    @Override
    public boolean canCreate(MachineReadableZone vehicleMachineReadableZone) {
        // The order of the && tests matters: the line count is checked before getLines()[0] is
        // read, so a zone with no lines returns false instead of failing. A null zone throws
        // NullPointerException.
        return vehicleMachineReadableZone.getLineCount() == LINE_COUNT
                && vehicleMachineReadableZone.getLineWidth() == LINE_WIDTH
                && vehicleMachineReadableZone.getLines()[0]
                .startsWith(DOCUMENT_CODE+ISSUING_COUNTRY);
    }
}
