/*
 * Turns a FaceInfo into a FaceReport that holds one FaceImageReport for each non-null face image
 * entry. For each entry, raw fields are copied, regions are filtered into FaceRegion objects, eye
 * color, gender and field index are split into boolean flags, and the pose and rotation arrays are
 * reordered into angle objects. The result is EMPTY when the input is null, has no entries, or
 * holds only null entries.
 */
package app.mrz;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import face.FaceImageInfo;
import face.FaceInfo;
import facereport.FaceImageReport;
import facereport.FaceRegion;
import facereport.FaceReport;
import app.face.PoseAngle;
import facereport.RotationAngle;

import net.sf.scuba.data.Gender;

public final class RecordBuilder {

    public static OptionalObject buildRecords(final FaceInfo faceInfo) {

        if (faceInfo == null) return OptionalObject.EMPTY;

        final List<FaceImageInfo> faces = faceInfo.getFaceImageInfos();
        if (faces.isEmpty()) return OptionalObject.EMPTY;

        final List<FaceImageReport> records = new LinkedList<>();
        for (final FaceImageInfo item : faces) {
            if (item == null) continue;

            final FaceImageInfo.EyeColor ec = item.eyeColor;
            final int ei = item.fieldIndex;
            final Gender gen = item.gender;
            final Integer lrf = item.lrf;
            final Integer lrt = item.lrt;
            final Integer pix = item.pix;

            // Three flags describe eye color: membership in DataUtils.eyeColors, equality with
            // UNKNOWN, and equality with UNSPECIFIED. A null color makes both equality flags
            // false.
            final Boolean eyeKnown = DataUtils.eyeColors.contains(ec);
            final Boolean eyeUnknown = FaceImageInfo.EyeColor.UNKNOWN.equals(ec);
            final Boolean eyeUnspecified = FaceImageInfo.EyeColor.UNSPECIFIED.equals(ec);

            final Integer fai = item.fai;
            final Integer fin = item.fin;

            final FaceImageInfo.Region[] regions = item.regions;
            final List<FaceRegion> faceRegions;
            final OptionalObject frs;
            if (regions == null) {
                frs = OptionalObject.EMPTY;
            } else {
                final List<FaceRegion> lst = new LinkedList<>();
                // Null regions are skipped, so an array holding only nulls leaves frs EMPTY, the
                // same as a null array.
                for (final FaceImageInfo.Region region : regions) {
                    final OptionalObject itemOpt;
                    if (region == null) {
                        itemOpt = OptionalObject.EMPTY;
                    } else {
                        final Integer top = region.top;
                        final Integer left = region.left;
                        final Integer bottom = region.bottom;
                        final Integer right = region.right;
                        final FaceRegion record = new FaceRegion(top, left, bottom, right);
                        itemOpt = new OptionalObject<>(record);
                    }

                    if (itemOpt.isPresent()) {
                        final FaceRegion licence = (FaceRegion) itemOpt.getOrThrow();
                        lst.add(licence);
                    }
                }

                if (lst.isEmpty()) frs = OptionalObject.EMPTY;
                else frs = new OptionalObject<>(lst);
            }

            // getOrNull turns an EMPTY frs into null, so the report gets null rather than an empty
            // list when no region survived.
            faceRegions = (List<FaceRegion>) frs.getOrNull();

            // Gender gets the same three-flag split as eye color, using DataUtils.genders, UNKNOWN
            // and UNSPECIFIED.
            final Boolean genBool = DataUtils.genders.contains(gen);
            final Boolean genNull = Gender.UNKNOWN.equals(gen);
            final Boolean genEmpty = Gender.UNSPECIFIED.equals(gen);

            final Set<Integer> indexFields = DataUtils.fieldIndexes;
            final Boolean indexField = indexFields.contains(ei);
            // indexBool marks an index that is outside DataUtils.fieldIndexes and is neither 0xFF
            // nor 0. For example, an index of 5 that is not in that set makes indexField false and
            // indexBool true.
            final Boolean indexBool = !indexFields.contains(ei) && 0xFF != ei && 0x00 != ei;
            final Boolean indexNull = 0xFF == ei;
            final Boolean indexEmpty = 0x00 == ei;

            final Integer numPadBits = item.numPadBits;
            final Integer padBitsSize = item.padBitsSize();

            final String padBits = item.padBits;
            final int[] pa = new int[3];
            // Copies the first three entries. arraycopy throws if poseAngle is null or shorter
            // than three.
            System.arraycopy(item.poseAngle, 0x00, pa, 0x00, pa.length);

            // Entries are reordered as index 0 roll, 1 yaw and 2 pitch, so {10, 20, 30} gives yaw
            // 20, pitch 30 and roll 10.
            Integer yaw = pa[1];
            final Integer pitch = pa[2];
            final Integer roll = pa[0];
            final PoseAngle preBpa = new PoseAngle(yaw, pitch, roll);
            final OptionalObject bpa = new OptionalObject<>(preBpa);
            final PoseAngle poseAngle = (PoseAngle) bpa.getOrNull();

            final int[] ra = new int[3];
            System.arraycopy(item.rotationAngle, 0x00, ra, 0x00, ra.length);

            // Reassigning yaw does not change preBpa, which already holds the pose yaw.
            yaw = ra[1];
            final Integer pitchA = ra[2];
            final Integer rollA = ra[0];
            final RotationAngle preBra = new RotationAngle(yaw, pitchA, rollA);
            final OptionalObject bra = new OptionalObject<>(preBra);
            final RotationAngle rotationAngle = (RotationAngle) bra.getOrNull();

            final Integer expression = item.expression;
            final Integer featureMask = item.featureMask;

            final Long imageLength = item.imageLength;

            final Integer quality = item.quality;

            final FaceImageReport preRecord = new FaceImageReport(lrf, lrt, pix
                    , eyeKnown, eyeUnknown, eyeUnspecified
                    , fai, fin, faceRegions
                    , genBool, genNull, genEmpty
                    , indexField, indexBool, indexNull, indexEmpty
                    , numPadBits, padBitsSize, padBits
                    , poseAngle, rotationAngle
                    , expression, imageLength
                    , featureMask, quality);

            // The wrapper is built from a non-null report, so every processed entry is added to
            // records.
            final OptionalObject record = new OptionalObject<>(preRecord);
            if (record.isPresent()) {
                final FaceImageReport licence = (FaceImageReport) record.getOrThrow();
                records.add(licence);
            }
        }

        if (records.isEmpty()) return OptionalObject.EMPTY;
        final FaceReport arg = new FaceReport(records);
        final OptionalObject<FaceReport> res = new OptionalObject<>(arg);

        return res;
    }
}
