/*
 * Contract for factories that turn a zone into MRZData: canCreate tells whether create applies,
 * and AllDataFactory throws the shared message when it does not.
 */
package nl.galtatia.ocr.engine.mrz;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public interface MRZDataFactory<T extends MRZData> {
    String ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE = "Cannot create instance of " + MRZData.class.getCanonicalName() + "!";

    @NonNull
    T create(MachineReadableZone machineReadableZone, boolean swap);

    @NonNull
    T create(MachineReadableZone machineReadableZone);

    boolean canCreate(MachineReadableZone machineReadableZone);
}
