/*
 * Finds the one layout factory among five that accepts a machine-readable zone and hands parsing
 * to it, returning the result as the shared TDData type. canCreate accepts a zone when any held
 * factory accepts it. create tries them in a fixed order (TD1, TD2, TD3, MRVA, MRVB), so if a zone
 * fits more than one layout, the earliest factory wins.
 */
package nl.galtatia.ocr.engine.mrz.icao;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class AllTDDataFactory implements MRZDataFactory<TDData> {

  @NonNull
  @Override
  public TDData create(MachineReadableZone mrz, boolean skipChecks) {
    // Because this guard has passed, reaching the last else means none of the first four factories
    // accepted the zone, so MRVB is the one that did.
    if (canCreate(mrz)) {
      if (td1DataFactory.canCreate(mrz)) {
        return td1DataFactory.create(mrz, skipChecks);
      } else if (td2DataFactory.canCreate(mrz)) {
        return td2DataFactory.create(mrz, skipChecks);
      } else if (td3DataFactory.canCreate(mrz)) {
        return td3DataFactory.create(mrz, skipChecks);
      } else if (mrvaDataFactory.canCreate(mrz)) {
        return mrvaDataFactory.create(mrz, skipChecks);
      } else {
        return mrvbDataFactory.create(mrz, skipChecks);
      }
    } else {
      throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
    }
  }

  @NonNull
  @Override
  public TDData create(MachineReadableZone mrz) {
    return create(mrz, true);
  }

  @Override
  public boolean canCreate(MachineReadableZone mrz) {
    return td1DataFactory.canCreate(mrz) || td2DataFactory.canCreate(mrz) ||
            td3DataFactory.canCreate(mrz) || mrvaDataFactory.canCreate(mrz) ||
            mrvbDataFactory.canCreate(mrz);
  }

  private final TD1DataFactory td1DataFactory = new TD1DataFactory();
  private final TD2DataFactory td2DataFactory = new TD2DataFactory();
  private final TD3DataFactory td3DataFactory = new TD3DataFactory();
  private final MRVADataFactory mrvaDataFactory = new MRVADataFactory();
  private final MRVBDataFactory mrvbDataFactory = new MRVBDataFactory();
}
