/*
 * Decodes one document version from an ASN.1 sequence of tagged fields into final values that
 * DocumentInfo2.findVersion reads. The constructor first collects each tagged element into a map
 * keyed by tag number, taking an untagged set as validity ranges. It then decodes tags 1 to 10 one
 * by one, leaving a default for each absent tag. parseValidity turns a set into ValidityRange
 * objects. equals, hashCode and toString cover all ten fields.
 */
package docmetadata;

import util.ListUtils;

import app.codec.CodecUtils;
import app.codec.CursorColumns;

import common.AuthType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;

public final class DocumentVersion {
  public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");

  public static final String YEAR_MONTH_DAY_DATE = "yyyyMMdd";

  /**
   * Unsigned first octet of tag 1, so 0 to 255, or -1 when the tag is absent.
   */
  public final int           edlVersionNumber;

  /**
   * Strings from tags 2 and 3, null when absent; DocumentInfo2 parses them with the yyyyMMdd
   * pattern.
   */
  public final String        firstIssuedDate;
  public final String        invalidDate;
  /**
   * These four come from tags 4, 5, 6, 10 and 9 respectively, with 0 meaning the tag was absent.
   */
  public final int           chipSupport;
  public final int           readLocation;
  public final int           accessControlLimitation;
  public final int           accessControlLimitationAndroid;
  public final int           accessControlLimitationIos;
  /**
   * Tag 7; null when absent, so callers can tell unspecified from false.
   */
  public final Boolean       extendedLengthApduFallbackSupported;
  /**
   * Never null once constructed: taken from tag 8, else from an untagged set, else an empty set.
   */
  public final Set<ValidityRange> validity;

  public DocumentVersion(ASN1Object object) {
    final Iterator<ASN1Encodable> iterator = ((ASN1Sequence) object).iterator();

    final Map<Integer, ASN1Encodable> params = new HashMap<>();
    Set<ValidityRange> parsedValidity = null;
    // A repeated tag number replaces the earlier map entry, so the last occurrence wins.
    while (iterator.hasNext()) {
      final ASN1Encodable encodable = iterator.next();
      if (encodable instanceof ASN1TaggedObject) {
        final ASN1TaggedObject taggedObject = ASN1TaggedObject.getInstance(encodable);
        final Integer tagNo = taggedObject.getTagNo();
        // Context-specific tag 8 is read as an implicitly tagged universal SET (the false
        // argument), so its contents parse as a set even though the tag hides the SET type.
        if (tagNo == 8 && taggedObject.getTagClass() == BERTags.CONTEXT_SPECIFIC) {
          params.put(tagNo, taggedObject.getBaseUniversal(false, BERTags.SET));
        } else {
          params.put(tagNo, taggedObject.getBaseObject());
        }
      } else if (encodable instanceof ASN1Set) {
        // An untagged set is accepted as validity but logged; a tag 8 anywhere in the sequence
        // overrides it.
        LOGGER.warning("Found untagged set in document version");
        parsedValidity = parseValidity((ASN1Set) encodable);
      } else {
        // Any element that is neither tagged nor a set rejects the whole version.
        throw new IllegalArgumentException("Unexpected object " + encodable.getClass().getCanonicalName());
      }
    }

    if (null != params.get(1)) {
      // The & 0xff reads the byte unsigned, so 0xFE gives 254 rather than -2; an empty octet
      // string throws ArrayIndexOutOfBoundsException.
      edlVersionNumber = ((ASN1OctetString) params.get(1)).getOctets()[0] & 0xff;
    } else {
      edlVersionNumber = -1;
    }
    firstIssuedDate = null != params.get(2) ? CodecUtils.decodeString(params.get(2))
                                                 : null;
    invalidDate = null != params.get(3) ? CodecUtils.decodeString(params.get(3))
                                               : null;
    // map the encoded codes back to their values, 0 when absent
    int chip = 0;
    if (null != params.get(4)) {
      final int code = CodecUtils.decodeInt(params.get(4));
      boolean found = false;
      // The stored value is the first AuthType.values(4) entry whose CursorColumns.toCode equals
      // the decoded int. A code with no match throws NumberFormatException instead of falling back
      // to 0.
      for (final int value : AuthType.values(4)) {
        if (CursorColumns.toCode(value) == code) {
          chip = value;
          found = true;
          break;
        }
      }
      if (!found) {
        throw new NumberFormatException(androidx.appcompat.widget.c_2.c("Invalid code ", code));
      }
    }
    chipSupport = chip;
    int location = 0;
    if (null != params.get(5)) {
      final int code = CodecUtils.decodeInt(params.get(5));
      boolean found = false;
      // Same lookup as chipSupport, over AuthType.values(5) with ListUtils.toCode.
      for (final int value : AuthType.values(5)) {
        if (ListUtils.toCode(value) == code) {
          location = value;
          found = true;
          break;
        }
      }
      if (!found) {
        throw new NumberFormatException(androidx.appcompat.widget.c_2.c("Invalid code ", code));
      }
    }
    readLocation = location;
    accessControlLimitation = null != params.get(6) ? androidx.camera.core.impl.utils.d_2.a(CodecUtils.decodeInt(params.get(6)))
                                                : 0;
    if (null != params.get(7)) {
      final ASN1Encodable encoded = params.get(7);
      // Two encodings are accepted: a BOOLEAN, or an octet string whose first byte is nonzero for
      // true (0x01 true, 0x00 false). Any other type throws.
      if (encoded instanceof ASN1Boolean) {
        extendedLengthApduFallbackSupported = ((ASN1Boolean) encoded).isTrue();
      } else if (encoded instanceof ASN1OctetString) {
        extendedLengthApduFallbackSupported = (((ASN1OctetString) encoded).getOctets()[0] & 0xff) != 0x00;
      } else {
        throw new IllegalArgumentException("Could not decode boolean from " + encoded);
      }
    } else {
      extendedLengthApduFallbackSupported = null;
    }
    if (null != params.get(8)) {
      if (parsedValidity != null) {
        LOGGER.warning("Overwriting validity");
      }
      parsedValidity = parseValidity((ASN1Object) params.get(8));
    }
    // The empty set keeps validity non-null; findVersion reads an empty set as having no age-based
    // limits.
    if (parsedValidity == null) {
      parsedValidity = Collections.emptySet();
    }
    validity = parsedValidity;
    // Tags 9 and 10 decode the same way as tag 6 and default to 0.
    accessControlLimitationIos = null != params.get(9) ? androidx.camera.core.impl.utils.d_2.a(CodecUtils.decodeInt(params.get(9)))
        : 0;
    accessControlLimitationAndroid = null != params.get(10) ? androidx.camera.core.impl.utils.d_2.a(CodecUtils.decodeInt(params.get(10)))
        : 0;
  }

  /**
   * Each element of the list from CodecUtils.toList must be an ASN1Object, or the cast throws
   * ClassCastException. Ranges equal under ValidityRange.equals collapse into one.
   */
  public static HashSet<ValidityRange> parseValidity(final ASN1Object object) {
    final ArrayList<?> items = CodecUtils.toList(object);
    final HashSet<ValidityRange> validity = new HashSet<>();
    for (final Object item : items) {
      validity.add(new ValidityRange((ASN1Object) item));
    }
    return validity;
  }

  /**
   * Compares all ten fields; for nullable fields, two nulls count as equal.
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
    final DocumentVersion other = (DocumentVersion) obj;
    if (accessControlLimitation != other.accessControlLimitation) {
      return false;
    }
    if (chipSupport != other.chipSupport) {
      return false;
    }
    if (edlVersionNumber != other.edlVersionNumber) {
      return false;
    }
    if (firstIssuedDate == null) {
      if (other.firstIssuedDate != null) {
        return false;
      }
    } else if (!firstIssuedDate.equals(other.firstIssuedDate)) {
      return false;
    }
    if (invalidDate == null) {
      if (other.invalidDate != null) {
        return false;
      }
    } else if (!invalidDate.equals(other.invalidDate)) {
      return false;
    }
    if (extendedLengthApduFallbackSupported == null) {
      if (other.extendedLengthApduFallbackSupported != null) {
        return false;
      }
    } else if (!extendedLengthApduFallbackSupported.equals(other.extendedLengthApduFallbackSupported)) {
      return false;
    }
    if (readLocation != other.readLocation) {
      return false;
    }
    if (validity == null) {
      if (other.validity != null) {
        return false;
      }
    } else if (!validity.equals(other.validity)) {
      return false;
    }
    if (accessControlLimitationIos != other.accessControlLimitationIos) {
      return false;
    }
    if (accessControlLimitationAndroid != other.accessControlLimitationAndroid) {
      return false;
    }
    return true;
  }

  /**
   * Mixes in the fields equals checks, using multiplier 31. Nonzero int codes go through
   * AuthType.ordinal, while 0, the absent-tag default, contributes 0.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((accessControlLimitation == 0) ? 0
        : AuthType.ordinal(accessControlLimitation));
    result = prime * result + ((chipSupport == 0) ? 0 : AuthType.ordinal(chipSupport));
    result = prime * result + edlVersionNumber;
    result = prime * result + ((firstIssuedDate == null) ? 0 : firstIssuedDate.hashCode());
    result = prime * result + ((invalidDate == null) ? 0 : invalidDate.hashCode());
    result = prime * result + ((extendedLengthApduFallbackSupported == null) ? 0
        : extendedLengthApduFallbackSupported.hashCode());
    result = prime * result + ((readLocation == 0) ? 0 : AuthType.ordinal(readLocation));
    result = prime * result + ((validity == null) ? 0 : validity.hashCode());
    result = prime * result + ((accessControlLimitationIos == 0) ? 0 : AuthType.ordinal(accessControlLimitationIos));
    result = prime * result + ((accessControlLimitationAndroid == 0) ? 0 : AuthType.ordinal(accessControlLimitationAndroid));
    return result;
  }

  /**
   * Int codes are shown through their name lookups; null strings print as null.
   */
  @Override
  public String toString() {
    return "DocumentVersion ["
        + "edlVersionNumber: "                    + edlVersionNumber
        + ", firstIssuedDate: "                   + (firstIssuedDate == null ? "null" : firstIssuedDate)
        + ", invalidDate: "                       + (invalidDate == null ? "null" : invalidDate)
        + ", chipSupport: "                       + CursorColumns.toName(chipSupport)
        + ", readLocation: "                      + ListUtils.toName(readLocation)
        + ", accessControlLimitation: "           + androidx.camera.core.impl.utils.d_2.k(accessControlLimitation)
        + ", isExtendedLengthAPDUFallbackSupported: " + extendedLengthApduFallbackSupported
        + ", validity: "                          + (validity == null ? "null" : validity)
        + ", accessControlLimitationIOS: "        + androidx.camera.core.impl.utils.d_2.k(accessControlLimitationIos)
        + ", accessControlLimitationAndroid: "    + androidx.camera.core.impl.utils.d_2.k(accessControlLimitationAndroid)
        + "]";
  }
}
