package reader

import nl.galtatia.mrtd.model.DocumentType
import org.jmrtd.lds.LDSFileUtil
import org.jmrtd.lds.icao.COMFile

/**
 * The data group numbers a document's EF.COM lists, in the order listed.
 */
object DataGroupLists {

    @JvmStatic
    fun getDataGroupNumbers(documentType: DocumentType, comFile: COMFile): List<Int> {
        val numbers = ArrayList<Int>()
        for (tag in comFile.tagList) {
            try {
                numbers.add(LDSFileUtil.lookupDataGroupNumberByTag(tag))
            } catch (e: NumberFormatException) {
                // A tag of no data group (another document type's) is left out.
            }
        }
        return numbers
    }
}
