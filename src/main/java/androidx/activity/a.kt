package androidx.activity

import app.allavo.verify.PassportReader
import card.CardConnection
import nfc.logging.MrtdReader

// R8-merged lambda holder of the app (not androidx.activity's), filed under this package by the
// decompiler. Kind 6 is the chip read that MrtdReader.startReadTask submits: the reader's settings
// are built from the request, and a PassportReader reads the chip over the IsoDep, reporting each
// step back to the MrtdReader.
public class a(@JvmField val c: Any, @JvmField val b: Int) : Runnable {
   public override fun run() {
      when (b) {
         6 -> {
            val mrtdReader = c as MrtdReader
            val readerConfig = mrtdReader.buildReaderConfig(mrtdReader.mrtdReadRequest, mrtdReader.sessionBytes)
            mrtdReader.readerConfig = readerConfig
            val cardReader = PassportReader(CardConnection(mrtdReader.isoDep), readerConfig, mrtdReader, mrtdReader.trustStore)
            mrtdReader.cardReader = cardReader
            cardReader.read(mrtdReader.mrtdReadRequest.accessKeySpec)
         }
      }
   }
}
