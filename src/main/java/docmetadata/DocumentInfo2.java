/*
 * Parses one document entry from an ASN.1 sequence of issuing country, document code and a set of
 * versions, then picks the version that fits a holder. Each set element becomes a DocumentVersion.
 * findVersion keeps the versions whose issue dates and age-based validity ranges fit the given
 * birth and expiration dates. It sorts them with DATE_ORDER, which puts later first issued dates
 * ahead, and returns the first. equals and hashCode use the same three fields.
 */
package docmetadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;

public final class DocumentInfo2 {
  /**
   * Same name as DocumentVersion.LOGGER, so both resolve to one java.util.logging logger; in this
   * class only DATE_ORDER writes to it.
   */
  public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");

  /**
   * Puts later firstIssuedDate values first: the result is rhs minus lhs in whole days. For
   * example, lhs 20200101 and rhs 20200111 give 10, so lhs sorts after rhs. A null or unparsable
   * date on either side makes the pair compare as equal.
   */
  public static final Comparator<DocumentVersion> DATE_ORDER = new Comparator<DocumentVersion>() {
    @Override
    public int compare(DocumentVersion lhs, DocumentVersion rhs) {
      if (lhs.firstIssuedDate == null || rhs.firstIssuedDate == null) {
        return 0;
      }
      final SimpleDateFormat sdf = new SimpleDateFormat(DocumentVersion.YEAR_MONTH_DAY_DATE);
      try {
        return (int) ((sdf.parse(rhs.firstIssuedDate).getTime()
            - sdf.parse(lhs.firstIssuedDate).getTime()) / (24 * 60 * 60 * 1000));
      } catch (ParseException e) {
        DocumentInfo2.LOGGER.log(Level.WARNING, "Error parsing date", e);
        return 0;
      }
    }
  };

  public final String documentCode;
  public final String issuingCountryCode;
  public final HashSet<DocumentVersion> versions;

  /**
   * Needs at least three elements in this order: fewer throw NoSuchElementException, and an
   * element of another type throws ClassCastException at its cast. Any elements after the third
   * are ignored.
   */
  public DocumentInfo2(ASN1Object object) {
    final Iterator<ASN1Encodable> iterator = ((ASN1Sequence) object).iterator();
    final ASN1Primitive issuingCountry = iterator.next().toASN1Primitive();
    issuingCountryCode = ((ASN1String) issuingCountry).getString();

    final ASN1Primitive documentCode = iterator.next().toASN1Primitive();
    this.documentCode = ((ASN1String) documentCode).getString();

    final ASN1Set versionSet = (ASN1Set) iterator.next();
    versions = new HashSet<>(versionSet.size());
    for (ASN1Encodable versionObject : versionSet) {
      versions.add(new DocumentVersion((ASN1Object) versionObject));
    }
  }

  /**
   * Returns the first match after DATE_ORDER sorting, or null when none matches. A version with
   * validity ranges can match only when both dates are non-null; a version without ranges never
   * looks at dateOfBirth.
   */
  public DocumentVersion findVersion(Date dateOfBirth, Date passportExpirationDate) {
    final List<DocumentVersion> validVersions = new ArrayList<>(versions.size());
    for (DocumentVersion version : versions) {
      final SimpleDateFormat sdf = new SimpleDateFormat(DocumentVersion.YEAR_MONTH_DAY_DATE);
      Date first = null;
      if (version.firstIssuedDate != null) {
        try {
          first = sdf.parse(version.firstIssuedDate);
        } catch (ParseException e) {
          // An unparsable date is logged and left null, which drops the issue-date check rather
          // than rejecting the version.
          DocumentVersion.LOGGER.warning("Unable to parse first issued date: " + version.firstIssuedDate);
        }
      }
      boolean valid = false;
      // The check uses a strict after, so an expiration falling exactly on the first issued date
      // fails.
      if (version.validity.isEmpty()) {
        // no validity specified, just check issuing date
        valid = passportExpirationDate == null || first == null || passportExpirationDate.after(first);
      } else if (dateOfBirth != null && passportExpirationDate != null) {
        // validity is non-empty, both dates are needed to verify it
        Date invalid = null;
        Calendar dobAsCalendar = Calendar.getInstance();
        dobAsCalendar.setTime(dateOfBirth);
        if (version.invalidDate != null) {
          try {
            invalid = sdf.parse(version.invalidDate);
          } catch (ParseException e) {
            DocumentVersion.LOGGER.warning("Unable to parse invalid date: " + version.invalidDate);
          }
        }
        // Ranges are visited in HashSet iteration order, and the first whose age bounds fit
        // decides alone; if none fits, valid stays false.
        for (ValidityRange range : version.validity) {
          boolean validRange = true;
          int years = 0;
          // No maxValidity counts as zero months, so the estimated issue date is the expiration
          // date itself.
          if (range.maxValidity != null) {
            years = range.maxValidity.totalMonths();
          }
          int monthsOfValidity = years;
          // estimated issuing date: the expiration date minus the maximum validity
          Calendar diedDate = Calendar.getInstance();
          diedDate.setTime(passportExpirationDate);
          // For example, expiration 2030-03-01 and 120 months estimate an issue date of
          // 2020-03-01.
          diedDate.add(Calendar.MONTH, -monthsOfValidity);
          // The limit date is the date when the person is at limitAge. So when cardDOBasCalendar has the
          // same date then the age has just been reached.
          // Check the min age
          int age = diedDate.get(Calendar.YEAR) - dobAsCalendar.get(Calendar.YEAR);
          // Age at that date is the year difference, less one while the birthday is still ahead in
          // that year. Birth 2000-06-15 and 2020-03-01 give 20, then 19; on the birthday itself
          // there is no decrement.
          if ((dobAsCalendar.get(Calendar.MONTH) > diedDate.get(Calendar.MONTH)
                  || (dobAsCalendar.get(Calendar.MONTH) == diedDate.get(Calendar.MONTH)
                  && dobAsCalendar.get(Calendar.DAY_OF_MONTH) > diedDate.get(Calendar.DAY_OF_MONTH)))) {
            age--;
          }
          // A negative bound is ignored; non-negative bounds are inclusive.
          if (range.minAge >= 0 && age < range.minAge) {
              validRange = false;
          }
          // Check the max age
          if (range.maxAge >= 0 && age > range.maxAge) {
            validRange = false;
          }
          if (!validRange) {
            // This validity range is not applicable (based on min and max age)
            continue;
          }
          // The estimated issue date must fall on or after the first issued date and strictly
          // before the invalid date; a missing or unparsable bound is skipped.
          Date validDate = diedDate.getTime();
          // the first applicable range decides: check it against the issuing and invalid dates of the document
          valid = (first == null || !validDate.before(first))
              && (invalid == null || (!validDate.equals(invalid) && !validDate.after(invalid)));
          break;
        }
      }
      if (valid) {
        validVersions.add(version);
      }
    }
    if (validVersions.isEmpty()) {
      return null;
    }
    // DATE_ORDER moves later first issued dates toward index 0, which is what gets returned.
    Collections.sort(validVersions, DATE_ORDER);
    return validVersions.get(0);
  }

  /**
   * Null fields equal only null; versions uses HashSet equality, so element order does not matter.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final DocumentInfo2 other = (DocumentInfo2) obj;
    if (documentCode == null) {
      if (other.documentCode != null) {
        return false;
      }
    } else if (!documentCode.equals(other.documentCode)) {
      return false;
    }
    if (issuingCountryCode == null) {
      if (other.issuingCountryCode != null) {
        return false;
      }
    } else if (!issuingCountryCode.equals(other.issuingCountryCode)) {
      return false;
    }
    if (versions == null) {
      if (other.versions != null) {
        return false;
      }
    } else if (!versions.equals(other.versions)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((documentCode == null) ? 0 : documentCode.hashCode());
    result = prime * result + ((issuingCountryCode == null) ? 0 : issuingCountryCode.hashCode());
    result = prime * result + ((versions == null) ? 0 : versions.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "DocumentInfo [issuingCountryCode: " + issuingCountryCode
        + ", documentCode: "            + documentCode
        + ", versions: "                + versions
        + "]";
  }
}
