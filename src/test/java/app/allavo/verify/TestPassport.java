/*
 * Builds in memory the files a chip test reads, keyed by short file identifier in files. Passport
 * files sit at 0x01xx identifiers and the driving licence's at 0x00xx. Each instance creates a
 * two-level PKI in which a self-signed CSCA issues the document signer. sod signs a map of SHA-256
 * data-group hashes with the signer's key and embeds its certificate. The public constructors add
 * DG14 and DG15 only when keys are given, keeping EF.COM's tag list and EF.SOD's hashes in step
 * with the stored files; withDg11 later rewrites both. Static helpers make certificates, CSCA key
 * stores, images and tampered copies.
 */
package app.allavo.verify;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.sf.scuba.data.Gender;
import net.sf.scuba.tlv.TLVOutputStream;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

/**
 * A test passport's LDS made with jmrtd's own classes: DG1 from an MRZ, DG2 with a small JPEG face,
 * EF.COM, and an EF.SOD signed by a document signer whose certificate a test CSCA issued. Or, from
 * drivingLicence, a test driving licence's (ISO 18013-2): its DG1 (the holder and the licence),
 * DG5 with the signature, DG6 with the face, EF.COM and an EF.SOD signed the same way.
 */
public final class TestPassport {

    /**
     * The dates are six-digit YYMMDD values, passed unchanged to MRZInfo and, by the tests, to the
     * MRZ key.
     */
    public static final String DOCUMENT_NUMBER = "XA0000001";
    public static final String DATE_OF_BIRTH = "800101";
    public static final String DATE_OF_EXPIRY = "300101";
    public static final String LICENCE_NUMBER = "5012345678";
    /** The licence's MRZ line (its last character the check digit of the rest), its BAP key. */
    public static final String LICENCE_MRZ = "D1NLD1" + LICENCE_NUMBER + "<<<<<<<<<<<<<3";

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /**
     * Field initializers run in textual order, so both key pairs must stay above the certificates
     * built from them or those calls would see null.
     */
    private final KeyPair cscaKeys = rsaKeys();
    private final KeyPair signerKeys = rsaKeys();
    /**
     * A self-signed CA: subject and issuer names match, and cscaKeys supplies both the public key
     * and the signature. Every instance gets fresh keys, so two TestPassports share this name but
     * not the key.
     */
    public final X509Certificate csca = certificate("CN=Test CSCA,C=NL", "CN=Test CSCA,C=NL", cscaKeys, cscaKeys, true);
    /**
     * Issued under the CSCA's name and signed with cscaKeys, with the CA flag off.
     */
    private final X509Certificate signer = certificate("CN=Test DS,C=NL", "CN=Test CSCA,C=NL", signerKeys, cscaKeys, false);
    /**
     * Tests may replace entries after construction; the tamper test swaps DG1 this way.
     */
    public final Map<Short, byte[]> files = new HashMap<Short, byte[]>();

    public TestPassport() throws Exception {
        // A plain passport with a JPEG face and without DG14 or DG15.
        this(false, null);
    }

    /**
     * @param jpeg2000Face              the face in DG2 is a JPEG 2000 image (else JPEG)
     * @param activeAuthenticationKeys when given, DG15 holds its public key (the chip gets the
     *                                  private one)
     */
    public TestPassport(boolean jpeg2000Face, KeyPair activeAuthenticationKeys) throws Exception {
        this(jpeg2000Face, activeAuthenticationKeys, null);
    }

    /**
     * @param chipAuthenticationKeys when given (EC), DG14 holds its public key for chip
     *                               authentication with ECDH and 3DES
     */
    public TestPassport(boolean jpeg2000Face, KeyPair activeAuthenticationKeys, KeyPair chipAuthenticationKeys)
            throws Exception {
        MRZInfo mrz = new MRZInfo("P<", "NLD", "DOE", "JOHN", DOCUMENT_NUMBER, "NLD", DATE_OF_BIRTH, Gender.MALE,
                DATE_OF_EXPIRY, "");
        byte[] dg1 = new DG1File(mrz).getEncoded();
        byte[] dg2 = face(jpeg2000Face);
        // Only DG14 goes through hashesToAdd; DG15 is hashed separately further down.
        Map<Integer, byte[]> hashesToAdd = new TreeMap<Integer, byte[]>();
        // DG15 carries only the public half of the given key pair.
        byte[] dg15 = activeAuthenticationKeys == null ? null : new DG15File(activeAuthenticationKeys.getPublic()).getEncoded();
        // DG14 declares version-1 ECDH chip authentication with 3DES and carries the EC public
        // key.
        byte[] dg14 = chipAuthenticationKeys == null ? null : new DG14File(java.util.Arrays.<org.jmrtd.lds.SecurityInfo>asList(
                new ChipAuthenticationInfo(ChipAuthenticationInfo.ID_CA_ECDH_3DES_CBC_CBC, ChipAuthenticationInfo.VERSION_1),
                new ChipAuthenticationPublicKeyInfo(ChipAuthenticationPublicKeyInfo.ID_PK_ECDH,
                        chipAuthenticationKeys.getPublic()))).getEncoded();
        // The list starts with two fixed tags; the code appends 0x6E when DG14 exists and then
        // 0x6F when DG15 exists, in that order.
        java.util.List<Integer> tags = new java.util.ArrayList<Integer>(java.util.Arrays.asList(0x61, 0x75));
        if (dg14 != null) {
            tags.add(0x6E);
            hashesToAdd.put(14, dg14);
            files.put((short) 0x010E, dg14);
        }
        if (dg15 != null) {
            tags.add(0x6F);
        }
        // COMFile takes an int array, so the boxed list is copied element by element; with both
        // optional groups it holds four tags.
        int[] tagList = new int[tags.size()];
        for (int i = 0; i < tagList.length; i++) {
            tagList[i] = tags.get(i);
        }
        // These are the LDS and Unicode version strings taken by jmrtd's COMFile constructor.
        byte[] com = new COMFile("1.7", "4.0.0", tagList).getEncoded();

        // A TreeMap keeps hashes ordered by data-group number, and every one is SHA-256 to match
        // the digest algorithm sod declares.
        Map<Integer, byte[]> hashes = new TreeMap<Integer, byte[]>();
        hashes.put(1, MessageDigest.getInstance("SHA-256").digest(dg1));
        hashes.put(2, MessageDigest.getInstance("SHA-256").digest(dg2));
        for (Map.Entry<Integer, byte[]> entry : hashesToAdd.entrySet()) {
            hashes.put(entry.getKey(), MessageDigest.getInstance("SHA-256").digest(entry.getValue()));
        }
        if (dg15 != null) {
            hashes.put(15, MessageDigest.getInstance("SHA-256").digest(dg15));
            files.put((short) 0x010F, dg15);
        }
        // EF.SOD is built last so that it covers every hash collected above.
        files.put((short) 0x011E, com);
        files.put((short) 0x011D, sod(hashes));
        files.put((short) 0x0101, dg1);
        files.put((short) 0x0102, dg2);
    }

    /** Adds a DG11 with the holder's name, listed in EF.COM and hashed in EF.SOD. */
    public TestPassport withDg11() throws Exception {
        // Only the holder's name is set and every other field is null; the (java.util.Date) cast
        // picks the constructor overload taking a Date.
        byte[] dg11 = new DG11File("DOE<<JOHN", null, null, (java.util.Date) null, null, null, null, null, null, null, null, null, null)
                .getEncoded();
        // EF.COM and EF.SOD are re-read from files, so this needs a passport from a public
        // constructor; a driving licence has nothing at 0x011E.
        COMFile com = new COMFile(new ByteArrayInputStream(files.get((short) 0x011E)));
        com.insertTag(0x6B);
        // The existing hashes are copied, so DG1, DG2 and any DG14 or DG15 stay covered and the
        // new SOD adds DG11.
        Map<Integer, byte[]> hashes = new TreeMap<Integer, byte[]>(
                new SODFile(new ByteArrayInputStream(files.get((short) 0x011D))).getDataGroupHashes());
        hashes.put(11, MessageDigest.getInstance("SHA-256").digest(dg11));
        files.put((short) 0x011E, com.getEncoded());
        // The SOD is re-signed with this instance's signer, so it still chains to the same CSCA.
        files.put((short) 0x011D, sod(hashes));
        files.put((short) 0x010B, dg11);
        return this;
    }

    /** A driving licence of the holder JANE DOE with the given number. */
    private TestPassport(String licenceNumber) throws Exception {
        // The licence's DG1 is built by hand as nested TLV: 0x61 wraps the MRZ line under 0x5F01,
        // a constructed 0x5F02 with the holder fields, and the 0x7F63 block.
        ByteArrayOutputStream dg1 = new ByteArrayOutputStream();
        TLVOutputStream tlv = new TLVOutputStream(dg1);
        tlv.writeTag(0x61);
        tlv.writeTag(0x5F01);
        tlv.writeValue(LICENCE_MRZ.getBytes("ISO-8859-1"));
        tlv.writeTag(0x5F02);
        String[][] holder = {{"5F03", "NLD"}, {"5F04", "DOE"}, {"5F05", "JANE"}, {"5F06", "01011980"},
                {"5F07", "AMSTERDAM"}, {"5F0A", "01012020"}, {"5F0B", "01012030"}, {"5F0C", "RDW"},
                {"5F0E", licenceNumber}};
        for (String[] field : holder) {
            // Tag strings are parsed as hex, so "5F0E" becomes 0x5F0E. "01011980" is also read as
            // hex and gives the bytes 01 01 19 80. LICENCE_NUMBER's ten digits miss the
            // eight-digit pattern and are written as UTF-8 text.
            tlv.writeTag(Integer.parseInt(field[0], 16));
            // the dates are BCD digits (ddMMyyyy), the rest text
            tlv.writeValue(field[1].matches("[0-9]{8}")
                    ? new BigInteger(field[1], 16).toByteArray() : field[1].getBytes("UTF-8"));
        }
        // This closes 0x5F02; the last two writeValueEnd calls close 0x7F63 and then 0x61, so the
        // order of these calls sets the nesting.
        tlv.writeValueEnd();
        // no categories
        tlv.writeTag(0x7F63);
        tlv.writeTag(0x02);
        tlv.writeValue(new byte[] {0});
        tlv.writeValueEnd();
        tlv.writeValueEnd();
        // Flushing pushes everything the TLV stream has buffered into dg1 before its bytes are
        // taken.
        tlv.flush();
        // jmrtd's DG7File encoding of one signature image is stored and hashed as data group 5.
        byte[] dg5 = new org.jmrtd.lds.icao.DG7File(Collections.singletonList(new org.jmrtd.lds.DisplayedImageInfo(
                org.jmrtd.lds.DisplayedImageInfo.TYPE_SIGNATURE_OR_MARK, jpeg()))).getEncoded();
        // The licence face reuses the DG2 encoding with a JPEG image.
        byte[] dg6 = face(false);
        ByteArrayOutputStream com = new ByteArrayOutputStream();
        TLVOutputStream comTlv = new TLVOutputStream(com);
        // The licence's EF.COM is also built by hand: 0x60 wraps a version under 0x5F01 and the
        // tag list under 0x5C.
        comTlv.writeTag(0x60);
        comTlv.writeTag(0x5F01);
        comTlv.writeValue(new byte[] {1, 0});
        comTlv.writeTag(0x5C);
        comTlv.writeValue(new byte[] {0x61, 0x67, 0x75});
        comTlv.writeValueEnd();
        comTlv.flush();

        // Hashed and signed the same way as a passport, so the licence's SOD also chains to this
        // instance's CSCA.
        Map<Integer, byte[]> hashes = new TreeMap<Integer, byte[]>();
        hashes.put(1, MessageDigest.getInstance("SHA-256").digest(dg1.toByteArray()));
        hashes.put(5, MessageDigest.getInstance("SHA-256").digest(dg5));
        hashes.put(6, MessageDigest.getInstance("SHA-256").digest(dg6));
        files.put((short) 0x001E, com.toByteArray());
        files.put((short) 0x001D, sod(hashes));
        files.put((short) 0x0001, dg1.toByteArray());
        files.put((short) 0x0005, dg5);
        files.put((short) 0x0006, dg6);
    }

    /**
     * This is the only way to build a licence, since the String constructor is private;
     * LICENCE_NUMBER becomes field 5F0E and is also part of LICENCE_MRZ.
     */
    public static TestPassport drivingLicence() throws Exception {
        return new TestPassport(LICENCE_NUMBER);
    }

    private byte[] sod(Map<Integer, byte[]> hashes) throws Exception {
        // Signs with the document signer's private key and embeds its certificate; callers must
        // hash the groups with the SHA-256 named here.
        return new SODFile("SHA-256", "SHA256withRSA", hashes, signerKeys.getPrivate(), signer).getEncoded();
    }

    private static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** The face data group (an ICAO DG2, an eDL's DG6): one 8x8 face, JPEG or JPEG 2000. */
    private static byte[] face(boolean jpeg2000Face) throws Exception {
        // The image bytes and their length are passed separately to FaceImageInfo, and the two 8s
        // are its width and height.
        byte[] jpeg = jpeg2000Face ? jpeg2000() : jpeg();
        FaceImageInfo face = new FaceImageInfo(Gender.MALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0,
                FaceImageInfo.HAIR_COLOR_UNSPECIFIED, FaceImageInfo.EXPRESSION_UNSPECIFIED, new int[3], new int[3],
                FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24,
                FaceImageInfo.SOURCE_TYPE_STATIC_PHOTO_DIGITAL_CAM, 0, 0, null, 8, 8,
                new ByteArrayInputStream(jpeg), jpeg.length,
                jpeg2000Face ? FaceImageInfo.IMAGE_DATA_TYPE_JPEG2000 : FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        // One FaceInfo holding one image, encoded as a DG2File.
        return new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(face)))).getEncoded();
    }

    /** A key store with the given CSCA as a root entry, as the reader's R.raw.csca store holds them. */
    public static KeyStore cscaStore(X509Certificate csca) throws Exception {
        // load(null, null) sets up an empty store, which KeyStore requires before entries can be
        // added.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("nl_root_1", csca);
        return keyStore;
    }

    static X509Certificate certificate(String subject, String issuer, KeyPair subjectKeys, KeyPair issuerKeys,
                                               boolean ca) throws Exception {
        Date now = new Date();
        // The serial is the current time in milliseconds, and validity runs from one day back to
        // 365 days ahead, so the certificate is valid whenever a test runs.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 86400000L),
                new Date(now.getTime() + 365 * 86400000L), new X500Name(subject), subjectKeys.getPublic());
        // Basic constraints is marked critical, and ca decides whether the certificate may issue
        // others; only the CSCA passes true.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(issuerKeys.getPrivate())));
    }

    private static byte[] jpeg() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // An otherwise black 8x8 image with one coloured pixel at (3, 3), the same pixel jpeg2000
        // sets.
        image.setRGB(3, 3, 0xFFCC99);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A small lossless JPEG 2000 image (JP2 file format) made with jj2000's encoder. */
    private static byte[] jpeg2000() throws Exception {
        // jj2000's encoder works on files, so a PPM is written into a fresh temporary directory
        // and the JP2 output is read back.
        java.io.File directory = java.nio.file.Files.createTempDirectory("face").toFile();
        java.io.File ppm = new java.io.File(directory, "face.ppm");
        java.io.File jp2 = new java.io.File(directory, "face.jp2");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(ppm)) {
            // A binary PPM header for 8 by 8 pixels with a maximum sample value of 255, followed
            // by 64 RGB triples.
            out.write("P6\n8 8\n255\n".getBytes("US-ASCII"));
            for (int i = 0; i < 64; i++) {
                // Pixel 27 is row 3, column 3 (3 × 8 + 3), coloured FFCC99 like the one in jpeg;
                // the rest stay black.
                out.write(i == 27 ? new byte[] {(byte) 0xFF, (byte) 0xCC, (byte) 0x99} : new byte[3]);
            }
        }
        // Rows with no default in column 3 are skipped; the loop runs from last to first, so a
        // repeated name keeps the earlier row's default, which is put last.
        jj2000.j2k.util.ParameterList defaults = new jj2000.j2k.util.ParameterList();
        String[][] parameters = jj2000.j2k.encoder.Encoder.getAllParameters();
        for (int i = parameters.length - 1; i >= 0; i--) {
            if (parameters[i][3] != null) {
                defaults.put(parameters[i][0], parameters[i][3]);
            }
        }
        jj2000.j2k.util.ParameterList list = new jj2000.j2k.util.ParameterList(defaults);
        list.put("i", ppm.getPath());
        list.put("o", jp2.getPath());
        // These settings request a lossless codestream wrapped in the JP2 file format.
        list.put("lossless", "on");
        list.put("file_format", "on");
        list.put("verbose", "off");
        new jj2000.j2k.encoder.Encoder(list).run();
        byte[] bytes = java.nio.file.Files.readAllBytes(jp2.toPath());
        // The files are deleted before the directory, which must be empty to be removed.
        ppm.delete();
        jp2.delete();
        directory.delete();
        return bytes;
    }

    static byte[] tampered(byte[] bytes) {
        byte[] copy = Arrays.copyOf(bytes, bytes.length);
        // Flips the lowest bit of the last byte in a copy, leaving the caller's array as it was; a
        // final 0x30 becomes 0x31. An empty array throws here.
        copy[copy.length - 1] ^= 0x01;
        return copy;
    }
}
