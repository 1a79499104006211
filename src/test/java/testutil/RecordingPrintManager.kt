package testutil

import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/** Stands in for the system print service (absent from the host): records what the app hands to PrintManager.print. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        jobs.add(printJobName to documentAdapter)
        // The app gets null where the system would hand back a PrintJob.
        return null
    }

    companion object {
        /**
         * Static, so shared by every instance and test; only a successful takeSingleJob empties
         * it.
         */
        private val jobs = ArrayList<Pair<String, PrintDocumentAdapter>>()

        /** The one job printed since the last call, taken off the list. */
        fun takeSingleJob(): Pair<String, PrintDocumentAdapter> = jobs.single().also { jobs.clear() }

        /** Has the adapter write all pages to [out], as the print spooler does; false when it never finished. */
        fun PrintDocumentAdapter.writeAllPages(out: File): Boolean {
            var written = false
            ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE).use {
                onWrite(arrayOf(PageRange.ALL_PAGES), it, null, object : PrintDocumentAdapter.WriteResultCallback() {
                    override fun onWriteFinished(pages: Array<out PageRange>?) { written = true }
                })
            }
            // Only a finish reported before onWrite returns counts; a later callback comes too
            // late to change the result.
            return written
        }
    }
}
