/*
 * Groups three QualityCriterion results for a captured image: glare, sharpness and finger
 * presence. It has value equality over all three so that sets of criteria can be compared and used
 * as hash keys. Setters let each criterion be replaced after construction.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Visual inspection criteria of a captured image.
 */
public class QualityCriteria implements Serializable {
  private static final long serialVersionUID = 1L;
  private QualityCriterion noGlare;
  private QualityCriterion sharpImage;
  private QualityCriterion noFinger;

  public QualityCriteria(QualityCriterion noGlare, QualityCriterion sharpImage, QualityCriterion noFinger) {
    this.noGlare = noGlare;
    this.sharpImage = sharpImage;
    this.noFinger = noFinger;
  }

  /**
   * The new holder points at the same three QualityCriterion objects; only the container is new.
   */
  public QualityCriteria copy() {
    return new QualityCriteria(getNoGlare(), getSharpImage(), getNoFinger());
  }

  /**
   * The classes must match exactly, so an instance of a subclass never equals a QualityCriteria.
   * Each field matches when both sides are null or when its own equals returns true.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    nl.galtatia.mrtd.model.QualityCriteria
            that = (nl.galtatia.mrtd.model.QualityCriteria) obj;
    if (noGlare != null ? !noGlare.equals(that.noGlare) : that.noGlare != null)
      return false;
    if (sharpImage != null ? !sharpImage.equals(that.sharpImage)
            : that.sharpImage != null)
      return false;
    if (noFinger != null ? !noFinger.equals(that.noFinger)
            : that.noFinger != null)
      return false;
    return true;
  }

  public QualityCriterion getNoFinger() {
    return noFinger;
  }

  public QualityCriterion getNoGlare() {
    return noGlare;
  }

  public QualityCriterion getSharpImage() {
    return sharpImage;
  }

  /**
   * Combines the three field hashes in the same order as equals, with multiplier 31 and 0 for
   * null. For example, hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
   */
  @Override
  public int hashCode() {
    int result = noGlare != null ? noGlare.hashCode() : 0;
    result = 31 * result + (sharpImage != null ? sharpImage.hashCode() : 0);
    result = 31 * result + (noFinger != null ? noFinger.hashCode() : 0);
    return result;
  }

  public void setNoFinger(QualityCriterion noFinger) {
    this.noFinger = noFinger;
  }

  public void setNoGlare(QualityCriterion noGlare) {
    this.noGlare = noGlare;
  }

  public void setSharpImage(QualityCriterion sharpImage) {
    this.sharpImage = sharpImage;
  }

  /**
   * Produces "QualityCriteria[noGlare=..., sharpImage=..., noFinger=...]", with a null field
   * printed as "null".
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("QualityCriteria[");
    sb.append("noGlare=").append(noGlare);
    sb.append(", sharpImage=").append(sharpImage);
    sb.append(", noFinger=").append(noFinger);
    sb.append(']');
    return sb.toString();
  }
}
