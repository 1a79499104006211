package print

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Prints a PDF file through the system print service; the file itself is the printed document.
 */
object PrintHelper {
    private const val TAG = "PrintHelper"

    /**
     * Hands the PDF at [path] to the print service, which shows its print dialog.
     * @return the print job, or null when the device offers no printing or the file is missing
     */
    fun print(activity: Activity, path: String): PrintJob? {
        val file = File(path)
        // A missing path or a directory returns null before the print service is asked.
        if (!file.isFile) return null
        // The safe cast turns a device without a print service into a null result instead of a
        // crash.
        val manager = activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
        // The job is named after the file without its extension. Null attributes leave the print
        // dialog to pick its own defaults.
        return manager.print(file.nameWithoutExtension, PdfFileAdapter(file), null)
    }

    /**
     * Gives the print service the PDF file as it is: the layout reports a document of unknown page
     * count (the service counts the pages), and writing copies the file to the destination.
     */
    class PdfFileAdapter(private val file: File) : PrintDocumentAdapter() {

        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?,
                              cancellationSignal: CancellationSignal?, callback: PrintDocumentAdapter.LayoutResultCallback,
                              extras: Bundle?) {
            // A cancelled layout reports only onLayoutCancelled and builds no document info.
            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled()
                return
            }
            val info = PrintDocumentInfo.Builder(file.name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build()
            // The content depends only on the file, so it changes only on the first layout.
            callback.onLayoutFinished(info, oldAttributes == null)
        }

        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor,
                             cancellationSignal: CancellationSignal?, callback: PrintDocumentAdapter.WriteResultCallback) {
            try {
                FileInputStream(file).use { input ->
                    FileOutputStream(destination.fileDescriptor).use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            // Cancellation is checked before each chunk. Returning from inside
                            // both use blocks still closes the two streams.
                            if (cancellationSignal?.isCanceled == true) {
                                callback.onWriteCancelled()
                                return
                            }
                            val n = input.read(buffer)
                            // read returns -1 at end of file, which ends the copy.
                            if (n < 0) break
                            output.write(buffer, 0, n)
                        }
                    }
                }
                // The whole file is always written, so all pages are reported whatever ranges were
                // asked for.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: Exception) {
                // Any failure, a missing or unreadable file included, is logged and reported
                // through onWriteFailed.
                Log.w(TAG, "cannot write ${file.name} for printing", e)
                callback.onWriteFailed(e.message)
            }
        }
    }
}
