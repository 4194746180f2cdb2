/*
 * Picks a parser for a vehicle machine-readable zone by delegating to the French registration
 * factory and reusing its acceptance test. Any zone that test rejects makes create throw.
 */
package nl.galtatia.ocr.engine.mrz.vehicle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * {@code MRZDataFactory} to create instances of {@link VehicleData} from instances of
 * {@link MachineReadableZone}.
 */
@Keep
public class AllVehicleDataFactory implements MRZDataFactory<VehicleData> {

    private final VehicleFraDataFactory vehicleFraDataFactory = new VehicleFraDataFactory();

    @NonNull
    @Override
    public VehicleData create(MachineReadableZone vehicleMachineReadableZone,
                              boolean performChecks) {
        if (canCreate(vehicleMachineReadableZone)) {
            return vehicleFraDataFactory.create(vehicleMachineReadableZone, performChecks);
        }

        // Reached when canCreate rejects the zone, so callers that want to avoid this exception
        // should test canCreate first.
        throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
    }

    @NonNull
    @Override
    public VehicleData create(MachineReadableZone vehicleMachineReadableZone) {
        // The one-argument form always runs the checks by passing true.
        return create(vehicleMachineReadableZone, true);
    }

    @Override
    public boolean canCreate(MachineReadableZone vehicleMachineReadableZone) {
        return vehicleFraDataFactory.canCreate(vehicleMachineReadableZone);
    }
}
