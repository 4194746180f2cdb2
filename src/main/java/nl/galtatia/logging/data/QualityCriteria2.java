/*
 * Groups three image-quality checks, for sharpness, glare and finger, each held as a
 * QualityCriterion2.
 */
package nl.galtatia.logging.data;

import lombok.Data;

@Data
/**.
 * QualityCriteria model
 */
public final class QualityCriteria2 {

    private QualityCriterion2 sharpImage;
    private QualityCriterion2 noGlare;
    private QualityCriterion2 noFinger;
}
