/*
 * Recognises and builds the two-line layout that MRVAData parses. A zone qualifies only with
 * exactly two lines, a width of 44 characters and a first line beginning with "V". create refuses
 * anything else with an IllegalArgumentException, and its one-argument form passes skipChecks as
 * true.
 */
package nl.galtatia.ocr.engine.mrz.icao;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import nl.galtatia.ocr.engine.mrz.MRZDataFactory;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class MRVADataFactory implements MRZDataFactory<MRVAData> {

  private static final int LINE_COUNT = 2;
  private static final int LINE_WIDTH = 44;
  private static final String DOCUMENT_CODE = "V";

  @NonNull
  @Override
  public MRVAData create(MachineReadableZone mrz, boolean skipChecks) {
    if (canCreate(mrz)) {
      return new MRVAData(mrz, skipChecks);
    } else {
      throw new IllegalArgumentException(ILLEGAL_ARGUMENT_EXCEPTION_MESSAGE);
    }
  }

  @NonNull
  @Override
  public MRVAData create(MachineReadableZone mrz) {
    return create(mrz, true);
  }

  @Override
  public boolean canCreate(MachineReadableZone mrz) {
    // Because && short-circuits, the first line is read only after the line count and width
    // already match.
    return
            mrz.getLineCount() == LINE_COUNT &&
            mrz.getLineWidth() == LINE_WIDTH &&
            mrz.getLines()[0].startsWith(DOCUMENT_CODE);
  }
}
