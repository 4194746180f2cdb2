/*
 * Dispatches a machine-readable zone to one of four format-specific factories. canCreate accepts a
 * zone if any of them does. create checks the CNIS, vehicle and EDL factories in that order and
 * falls back to the TD factory, so when several match, the earlier one wins.
 */
package nl.galtatia.ocr.engine.mrz;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.cnis.CNISDataFactory;
import nl.galtatia.ocr.engine.mrz.edl.AllEDLDataFactory;
import nl.galtatia.ocr.engine.mrz.icao.AllTDDataFactory;
import nl.galtatia.ocr.engine.mrz.vehicle.AllVehicleDataFactory;

@Keep
public final class AllDataFactory implements MRZDataFactory<MRZData> {

    private final CNISDataFactory cnisDataFactory = new CNISDataFactory();
    private final AllEDLDataFactory allEDLDataFactory = new AllEDLDataFactory();
    private final AllTDDataFactory allTDDataFactory = new AllTDDataFactory();
    private final AllVehicleDataFactory allVehicleDataFactory = new AllVehicleDataFactory();

    @NonNull
    @Override
    public MRZData create(MachineReadableZone machineReadableZone, boolean swap) {
        // The combined check runs first, so an unsupported zone throws here instead of reaching
        // the TD fallback unchecked.
        if (!canCreate(machineReadableZone)) {
            throw new IllegalArgumentException(MRZDataFactory.ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
        }
        if (cnisDataFactory.canCreate(machineReadableZone)) {
            return cnisDataFactory.create(machineReadableZone, swap);
        }
        if (allVehicleDataFactory.canCreate(machineReadableZone)) {
            return allVehicleDataFactory.create(machineReadableZone, swap);
        }
        if (allEDLDataFactory.canCreate(machineReadableZone)) {
            return allEDLDataFactory.create(machineReadableZone, swap);
        }
        return allTDDataFactory.create(machineReadableZone, swap);
    }

    @NonNull
    @Override
    public MRZData create(MachineReadableZone machineReadableZone) {
        // Defaults swap to true.
        return create(machineReadableZone, true);
    }

    @Override
    public boolean canCreate(MachineReadableZone machineReadableZone) {
        return cnisDataFactory.canCreate(machineReadableZone)
                || allEDLDataFactory.canCreate(machineReadableZone)
                || allTDDataFactory.canCreate(machineReadableZone)
                || allVehicleDataFactory.canCreate(machineReadableZone);
    }
}
