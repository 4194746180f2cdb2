/*
 * Converts the model's Feature and QualityCriterion objects into their logging counterparts by
 * copying the required flag and the result enum's name. A null result becomes a null name, and a
 * null source gives EMPTY. The shared instance lives in Holder, built from the shared DataUtils.
 */
package app.mrz;

import nl.galtatia.logging.data.Feature2;
import nl.galtatia.logging.data.QualityCriterion2;
import nl.galtatia.mrtd.model.Feature;
import nl.galtatia.mrtd.model.QualityCriterion;

public final class QualityMapper {
  public final DataUtils dataUtils;
  public QualityMapper(DataUtils dataUtils) {
    this.dataUtils = dataUtils;
  }

  public final OptionalObject<Feature2> mapFeature(Feature feature) {
    if (feature == null) {
      return (OptionalObject<Feature2>) OptionalObject.EMPTY;
    }

    // The Boolean is passed through as returned, so a null required flag stays null in the mapped
    // record.
    Boolean required = feature.isRequired();
    Feature.Result result = feature.getResult();
    String resultName = DataUtils.enumName(result);
    return new OptionalObject<Feature2>(new Feature2(resultName, required));
  }

  public final OptionalObject<QualityCriterion2> mapQualityCriterion(QualityCriterion source) {
    if (source == null) {
      return (OptionalObject<QualityCriterion2>) OptionalObject.EMPTY;
    }

    Boolean required = source.isRequired();
    QualityCriterion.Result result = source.getResult();
    String resultName = DataUtils.enumName(result);
    return new OptionalObject<QualityCriterion2>(new QualityCriterion2(resultName, required));
  }

  public static final class Holder {
    public static final QualityMapper INSTANCE = new QualityMapper(DataUtils.Holder.INSTANCE);
  }
}
