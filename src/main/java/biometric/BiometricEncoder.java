package biometric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tlv.TlvWriter;

public final class BiometricEncoder<B extends BiometricDataBlock> {
	
	public final BiometricDataBlockWriter<B> writer;

	public BiometricEncoder(final BiometricDataBlockWriter<B> writer) {
		this.writer = writer;
	}

	/**
	 * Encodes a biometric record group to the given stream.
	 * 
	 * @param brg the biometric record group to encode
	 * @param bOut the stream to write the encoded records to
	 * 
	 * @throws IOException if an IO error occurs
	 */
	public final void encode(BiometricRecordGroup brg, final ByteArrayOutputStream bOut) throws IOException {
		// A single record is encoded as a group of one.
		if ((Object) brg instanceof SingleBiometricRecord) {
			final BiometricRecord singleBiometricRecord = brg;
			encodeRecords(Arrays.asList(singleBiometricRecord), bOut);
		} else {
			final List biometricRecords = new ArrayList(brg.records);
			encodeRecords(biometricRecords, bOut);
		}
	}

	/**
	 * Every element must be a SingleBiometricRecord, or a ClassCastException occurs. Each record
	 * becomes a template holding its header entries and then its data block.
	 */
	public final void encodeRecords(final List biometricRecords, final ByteArrayOutputStream bOut) throws IOException {
		final TlvWriter tw = (Object) bOut instanceof TlvWriter ? (TlvWriter) (Object) bOut : new TlvWriter(bOut);
		tw.writeTag(0x7F61);
		tw.writeTag(0x02);
		int count = biometricRecords.size();
		// The count is cast to one byte, so 3 becomes 0x03 and 256 wraps to 0x00.
		tw.writeValue(new byte[] { (byte) count });
		for (int i = 0; i < count; i++) {
			final SingleBiometricRecord biometricRecord = (SingleBiometricRecord) biometricRecords.get(i);
			// Template
			tw.writeTag(0x7F60);
			tw.writeTag(0xA1);
			// Header
			final StandardBiometricHeader header = biometricRecord.block.getHeader();
			// Header entries are written in ascending tag order.
			final TreeMap sortedMap = new TreeMap(header.entries);
			Iterator it = sortedMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				tw.writeTag(((Integer) entry.getKey()).intValue());
				tw.writeValue((byte[]) entry.getValue());
			}
			// Each writeValueEnd closes the most recently opened element: here the header, then
			// the block, the template and finally the outer group. Reordering them breaks the
			// nesting.
			tw.writeValueEnd();
			// Biometric Data Block
			tw.writeTag(0x5F2E);
			writer.write(biometricRecord.block, tw);
			tw.writeValueEnd();
			// End of template
			tw.writeValueEnd();
		}
		tw.writeValueEnd();
	}

	
}
