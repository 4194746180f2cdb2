/*
 * Loads a list of document descriptions from one ASN.1 sequence and answers lookups by document
 * code, issuing country and either an EDL version number or a pair of issuance dates. The
 * constructor parses the stream once into documentInfos. filterDocumentInfos narrows that list by
 * normalized code and country, and findDocumentInfo searches the narrowed list for a
 * DocumentVersion.
 */
package docmetadata;

import app.codec.CodecUtils;
import app.allavo.verify.MrtdFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Database class for document information.
 * 
 */
public final class DocumentInfoDatabase {
	
	public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");

	public final long creationTimestamp;
	public final ArrayList documentInfos; 

	public DocumentInfoDatabase(InputStream in) throws IOException {
		// Reuses the caller's stream when it already is an ASN1InputStream; either way, the stream
		// is closed in the finally block.
		ASN1InputStream asn1Stream = in instanceof ASN1InputStream ? (ASN1InputStream) in : new ASN1InputStream(in);
		try {
			ASN1Sequence seq = (ASN1Sequence) asn1Stream.readObject();
			ASN1Encodable firstEl = seq.getObjectAt(0);
			// A nested sequence as the first element means the timestamp is absent: the whole
			// top-level sequence is the list of infos and creationTimestamp is -1. Otherwise
			// element 0 is the timestamp and element 1 holds the list.
			if (firstEl instanceof ASN1Sequence) {
				// No time-stamp
				creationTimestamp = -1;
				documentInfos = parseDocumentInfos(seq);
			} else {
				// Time-stamp tag
				creationTimestamp = CodecUtils.decodeTimestamp(firstEl);
				documentInfos = parseDocumentInfos((ASN1Sequence) seq.getObjectAt(1));
			}
		} finally {
			try {
				asn1Stream.close();
			} catch (IOException ioe) {
				// A failure to close is only logged, so a read that succeeded still returns
				// normally.
				LOGGER.log(Level.FINE, "Error closing stream", ioe);
			}
		}
	}

	public static ArrayList parseDocumentInfos(final ASN1Sequence seq) {
		final ArrayList  docmetadata = new ArrayList(seq.size());
		Iterator it = seq.iterator();
		while (it.hasNext()) {
			ASN1Encodable obj = (ASN1Encodable) it.next();
			docmetadata.add(new DocumentInfo2((ASN1Object) obj));
		}
		return docmetadata;
	}

	public final ArrayList filterDocumentInfos(final String documentCode, final String issuingCountryCode) {
		final ArrayList filteredDocumentInfos = new ArrayList(documentInfos.size());
		Iterator it = documentInfos.iterator();
		while (it.hasNext()) {
			DocumentInfo2 documentInfo = (DocumentInfo2) it.next();
			if (equalsNormalized(documentCode, documentInfo.documentCode)
			        && equalsNormalized(issuingCountryCode, documentInfo.issuingCountryCode)) {
				filteredDocumentInfos.add(documentInfo);
			}
		}
		return filteredDocumentInfos;
	}

	/**
	 * Two nulls count as equal and one null as unequal. Otherwise '<' becomes a space and the ends
	 * are trimmed before a case-insensitive compare: "D<<" becomes "D" and matches "d".
	 */
	public static boolean equalsNormalized(final String a, final String b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		String aNormalized = a.replace("<", " ").trim();
		String bNormalized = b.replace("<", " ").trim();
		return aNormalized.equalsIgnoreCase(bNormalized);
	}

	public final DocumentVersion findDocumentInfo(final int edlVersion,final String documentCode, final String issuingCountryCode, final String preIssuanceDate, final String postIssuanceDate) {
		// A non-negative edlVersion selects versions by EDL number; a negative one switches to the
		// date-based search below.
		if (edlVersion >= 0) {
			final ArrayList filteredDocumentInfos = filterDocumentInfos(documentCode, issuingCountryCode);
			for (DocumentInfo2 documentInfo : (ArrayList<DocumentInfo2>) filteredDocumentInfos) {
				// Pick the first version, in comparator order, that has the requested EDL version
				final ArrayList matchingVersions = new ArrayList(documentInfo.versions.size());
				for (DocumentVersion version : (HashSet<DocumentVersion>) documentInfo.versions) {
					if (version.edlVersionNumber == edlVersion) {
						matchingVersions.add(version);
					}
				}
				final DocumentVersion documentVersion;
				if (matchingVersions.isEmpty()) {
					documentVersion = null;
				} else {
					// Sorting by DocumentInfo2.DATE_ORDER makes the choice among several matching
					// versions of one info independent of HashSet iteration order.
					Collections.sort(matchingVersions, DocumentInfo2.DATE_ORDER);
					documentVersion = (DocumentVersion) matchingVersions.get(0);
				}
				// Infos are tried in database order, and the first one with any match wins.
				if (documentVersion != null) {
					return documentVersion;
				}
			}
			return null;
			
		}
		else {
			final ArrayList filteredDocumentInfos = filterDocumentInfos(documentCode, issuingCountryCode);
			// The date search needs both dates; if either is null, the result is null.
			if (preIssuanceDate == null || postIssuanceDate == null) {
				// No dates specified
				return null;
			}
			try {
				final Date preIssuanceDateActual = MrtdFormatter.parseDate(0, preIssuanceDate);
				final Date postIssuanceDateActual = MrtdFormatter.parseDate(70, postIssuanceDate);
				for (DocumentInfo2 documentInfo : (ArrayList<DocumentInfo2>) filteredDocumentInfos) {
					final DocumentVersion documentVersion = documentInfo.findVersion(preIssuanceDateActual, postIssuanceDateActual);
					if (documentVersion != null) {
						return documentVersion;
					}
				}
			} catch (ParseException pe) {
				// A date that fails to parse is logged, and the method returns null.
				LOGGER.log(Level.WARNING, "Error parsing date", pe);
			}
			return null;
				
		}
		
	}

	public String toString() {
		final StringBuilder result = new StringBuilder("DocumentInfoDatabase [");
		result.append("Creation timestamp: ").append(creationTimestamp < 0 ? "-" : creationTimestamp);
		result.append("Document-infos: ").append(documentInfos.size()).append("]");
		return result.toString();
	}
	
}
