/*
 * Records what is learned about an NFC document chip in two places: a RemoteLogger built for the
 * session, and the ReadIDSession's own NFC and Chip models. Callers feed it at separate stages.
 * Tag discovery supplies the tag technologies, a metadata response supplies chip support, read
 * location and access limits, and the end of a read supplies timings and whether the chip was
 * read. Session NFC and Chip objects are fetched, or created when absent, then updated and stored
 * back, so each stage sets its own fields on the same session objects. The companion turns a
 * document's SAI string into a variant number.
 */
package nfc.logging

import android.content.Context
import android.nfc.Tag
import android.os.SystemClock
import androidx.camera.core.impl.utils.d_2 as NumericCodes
import ldsbase.SodFile
import documentdb.RawResponse
import common.AuthType
import org.jmrtd.lds.icao.COMFile as ComFile
import app.mrz.MetricCategory
import app.codec.CursorColumns as ChipSupportCodes
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.AccessControlLimitation
import nl.galtatia.mrtd.model.Chip
import nl.galtatia.mrtd.model.ChipType
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.NFC
import com.pelmelin.core.results.NFCChipSupport
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import util.ListUtils as ReadLocationCodes
import session.NfcStateTracker
import session.ReadTimestamp
import app.allavo.verify.DataGroupInfo
import app.allavo.verify.ReaderState
import java.util.Locale
import java.util.TreeSet

class ChipLogger(context: Context, val readIDSession: ReadIDSession) {
    /**
     * One RemoteLogger per ChipLogger, bound to the session given here; every log call below goes
     * through it.
     */
    val remoteLogger = RemoteLogger.create(context, readIDSession)
    val metadataLoader = MetadataLoader(context)

    /**
     * Acts only when the tag reports at least one technology; with a null or empty list neither
     * the logger nor the session is changed.
     */
    fun logTagTechnologies(tag: Tag) {
        val technologies = tag.techList
        if (technologies != null && technologies.isNotEmpty()) {
            // The TreeSet drops duplicates, so Unknown is stored once however many names fail to
            // match.
            val chipTypes = TreeSet<ChipType>()
            for (t in technologies) {
                if (t == null || t.isEmpty()) {
                    continue
                }
                try {
                    // Keeps the text after the last dot, e.g. android.nfc.tech.IsoDep gives
                    // IsoDep; a name with no dot is used whole because lastIndexOf returns -1 and
                    // +1 makes 0.
                    val chipTypeString = t.substring(t.lastIndexOf(".") + 1)
                    chipTypes.add(ChipType.valueOf(chipTypeString))
                } catch (e: IllegalArgumentException) {
                    chipTypes.add(ChipType.Unknown)
                }
            }
            val nfc: NFC = readIDSession.getNFC() ?: NFC()
            // Read attempts come from the session's NFCState internal state; if that is missing or
            // of another type, a fresh State supplies the count.
            val counter = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState") as? NfcStateTracker.State
                ?: NfcStateTracker.State()
            nfc.setReadAttempts(counter.readAttempts)
            nfc.setTagTechnology(technologies.toList())
            nfc.setNFCTypeA(chipTypes.contains(ChipType.NfcA))
            nfc.setNFCTypeB(chipTypes.contains(ChipType.NfcB))
            remoteLogger.log(nfc)
            readIDSession.setNFC(nfc)
            val chip = remoteLogger.initChip
            // The logger has its own ChipType enum, so each model type is translated one to one,
            // while the session chip below keeps the model set as is.
            chip.setChipTypes(chipTypes.map { chipType -> when (chipType) {
                ChipType.Unknown        -> nl.galtatia.logging.data.ChipType.UNKNOWN
                ChipType.IsoDep         -> nl.galtatia.logging.data.ChipType.ISO_DEP
                ChipType.MifareClassic  -> nl.galtatia.logging.data.ChipType.MIFARE_CLASSIC
                ChipType.MifareUltralight -> nl.galtatia.logging.data.ChipType.MIFARE_ULTRA_LIGHT
                ChipType.Ndef           -> nl.galtatia.logging.data.ChipType.NDEF
                ChipType.NdefFormatable -> nl.galtatia.logging.data.ChipType.NDEF_FORMATABLE
                ChipType.NfcA           -> nl.galtatia.logging.data.ChipType.NFC_A
                ChipType.NfcB           -> nl.galtatia.logging.data.ChipType.NFC_B
                ChipType.NfcBarcode     -> nl.galtatia.logging.data.ChipType.NFC_BARCODE
                ChipType.NfcF           -> nl.galtatia.logging.data.ChipType.NFC_F
                ChipType.NfcV           -> nl.galtatia.logging.data.ChipType.NFC_V
                else                    -> nl.galtatia.logging.data.ChipType.UNKNOWN
            } }.toTypedArray())
            remoteLogger.log(chip)
            val chip2 = readIDSession.getChip() ?: Chip()
            chip2.setChipTypes(chipTypes)
            readIDSession.setChip(chip2)
        }
    }

    /**
     * Source and creation timestamp are logged for every response; the chip fields after them are
     * logged only when documentVersion is present.
     */
    fun logDocumentMetadata(response: RawResponse) {
        remoteLogger.logDocumentMetaDataSource(response.source)
        remoteLogger.logDocumentMetaDataCreationTimestamp(response.creationTimestamp)
        val metadata = response.documentVersion ?: return
        // The metadata holds enum codes; a code of 0 means the value is absent.
        val chipSupport = metadata.chipSupport
        // A code of 0 is turned into -1 so it reaches the else branch and null is logged; other
        // codes go through AuthType.ordinal, and any resulting index outside 0 to 3 also logs
        // null.
        val support: NFCChipSupport? = when (if (chipSupport == 0) -1 else AuthType.ordinal(chipSupport)) {
            2 -> NFCChipSupport.NO_NFC_CHIP
            0 -> NFCChipSupport.SUPPORTED
            3 -> NFCChipSupport.UNKNOWN
            1 -> NFCChipSupport.UNSUPPORTED
            else -> {
                if (chipSupport != 0) {
                    ChipSupportCodes.toName(chipSupport)
                }
                null
            }
        }
        remoteLogger.log(support)
        val readLocation = metadata.readLocation
        // Same scheme as chip support, with indexes 0 to 4 picking a location.
        val location: NFCReadLocation? = when (if (readLocation == 0) -1 else AuthType.ordinal(readLocation)) {
            4 -> NFCReadLocation.DL_MIDDLE
            3 -> NFCReadLocation.ID_MIDDLE
            1 -> NFCReadLocation.PASSPORT_FRONT_LOW
            0 -> NFCReadLocation.PASSPORT_FRONT_MIDDLE
            2 -> NFCReadLocation.PASSPORT_INNER_BACK_MIDDLE
            else -> {
                if (readLocation != 0) {
                    ReadLocationCodes.toName(readLocation)
                }
                null
            }
        }
        remoteLogger.log(location)
        var accessControl = metadata.accessControlLimitation
        // When the general limitation is absent, the Android-specific field is used instead; if
        // both are 0 the logged value is null.
        if (accessControl == 0) {
            accessControl = metadata.accessControlLimitationAndroid
        }
        val limitation: AccessControlLimitation? = when (if (accessControl == 0) -1 else AuthType.ordinal(accessControl)) {
            2 -> AccessControlLimitation.NO_BAC
            1 -> AccessControlLimitation.NO_PACE
            0 -> AccessControlLimitation.NONE
            3 -> AccessControlLimitation.UNKNOWN
            else -> {
                if (accessControl != 0) {
                    NumericCodes.describeBacPace(accessControl)
                }
                null
            }
        }
        remoteLogger.log(limitation)
        remoteLogger.logextendedLengthAPDUFallbackSupport(metadata.extendedLengthApduFallbackSupported)
    }

    /**
     * comFile is untyped so either COM file class can be passed; null or any other type logs
     * nothing for it.
     */
    fun logCommandData(comFile: Any?, securityFile: SodFile?, digestInput: ByteArray?) {
        if (comFile is ComFile) {
            remoteLogger.log(comFile)
        } else if (comFile is lds.ComFile) {
            remoteLogger.log(comFile)
        }
        // The security file is logged only together with a digest input and may itself be null
        // then; the logger gets a copy of the bytes, so later changes to the caller's array do not
        // reach it.
        if (digestInput != null) {
            remoteLogger.log(securityFile as? SodFile, digestInput.copyOf())
        }
    }

    fun logReadState(request: MRTDReadRequest, readerState: ReaderState, readMinTimeStamp: ReadTimestamp, nfcTimeStamp: ReadTimestamp?) {
        // A read that failed but can continue still counts as reading, so it gets a read time and
        // can be marked extended-length.
        val reading = readerState == ReaderState.READING || readerState == ReaderState.FAILED_CAN_CONTINUE
        val extendedLength = reading && request.isExtendedLengthAPDUEnabled
        nfcTimeStamp?.let {findTime ->
            val max = findTime.timeMillis - readMinTimeStamp.timeMillis
            // Read time runs from the tag timestamp to now on SystemClock.uptimeMillis, so the
            // timestamp must come from that clock; found at 1800 with now at 3000 gives 1200.
            val readTime = SystemClock.uptimeMillis() - findTime.timeMillis
            remoteLogger.logNFCFindTime(max)
            if (reading) {
                remoteLogger.logNFCReadTime(readTime)
            }
            val nfc = readIDSession.getNFC() ?: NFC()
            nfc.setFindTime(max)
            if (reading) {
                nfc.setReadTime(readTime)
            }
            readIDSession.setNFC(nfc)
        }
        // Chip flags are set even when no tag timestamp was given, for both the logger chip and
        // the session chip.
        val chip = remoteLogger.initChip
        chip.setChipRead(reading)
        chip.setExtendedLengthAPDUSupported(extendedLength)
        remoteLogger.log(chip)
        val chip2 = readIDSession.getChip() ?: Chip()
        chip2.setChipRead(reading)
        chip2.setExtendedLengthAPDUSupported(extendedLength)
        readIDSession.setChip(chip2)
    }

    fun logCommunicationStatus(metricCategory: MetricCategory, dataGroupInfo: DataGroupInfo) {
        // The summary is logged first, then one status entry per data group entry.
        remoteLogger.log(metricCategory, dataGroupInfo.count, dataGroupInfo.length.toInt(), dataGroupInfo.endTime.toInt(), dataGroupInfo.startTime.toInt(), dataGroupInfo.flags, dataGroupInfo.version, dataGroupInfo.owner.toString())
        for (entry in dataGroupInfo.entries) {
            // Masking keeps the low 16 bits, so a tag that converts to -28672 is logged as 36864.
            remoteLogger.logNFCCommunicationStatusCode(metricCategory, 65535 and entry.tag.toInt(), entry.count)
        }
    }

    companion object {
        /**
         * Returns 2 only when the upper-cased SAI string starts with NLD2, 1NLD2 or D1NLD2; e.g.
         * "nld2x" becomes "NLD2X" and gives 2, while a null string or any other prefix gives 1.
         */
        fun resolveDocumentVariant(metadata: EDLDocumentContent): Int = metadata.saiString
            ?.uppercase(Locale.getDefault()).let {
                !(it?.startsWith("NLD1") == true) &&
                !(it?.startsWith("1NLD1") == true) &&
                !(it?.startsWith("D1NLD1") == true) &&
                    (it?.startsWith("NLD2") == true ||
                     it?.startsWith("1NLD2") == true ||
                     it?.startsWith("D1NLD2") == true)
            }
            .let { if (it == true) 2 else 1 }
    }
}
