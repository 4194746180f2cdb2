/*
 * Common parent for vehicle document readings; it adds nothing to MRZData and only forwards the
 * zone and the check flag to it.
 */
package nl.galtatia.ocr.engine.mrz.vehicle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Base class for all supported vehicle data types.
 */
@Keep
public abstract class VehicleData extends MRZData {

    public VehicleData(@NonNull MachineReadableZone machineReadableZone, boolean performChecks) {
        super(machineReadableZone, performChecks);
    }
}
