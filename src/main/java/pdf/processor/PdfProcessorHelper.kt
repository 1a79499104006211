/*
 * Builds PDF files from a list of edit items, and renders PDF pages to cached images for display.
 * generateDocument and saveScanDocument pass the items and the A4 page size to buildDocumentAsync,
 * which runs buildDocument through ThreadHelper. Each imported PDF page is appended as it is,
 * while each other item is scaled, encoded and centred on a new page by drawPage; the result is
 * then saved and OnDoneListener is told on the main thread. In the other direction,
 * loadPdfPageImageToView renders a missing page through cachePageFromStorage, cachePageImage,
 * renderPageToCache and renderPdfPage, then points the view at the cached file.
 */
package pdf.processor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import app.image.BitmapUtils
import app.image.Point2
import app.image.ThreadHelper
import com.daltevik.pdfsign.util.StorageUtils
import com.daltevik.pdfsign.util.Utils
import com.facebook.drawee.view.SimpleDraweeView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import data_obj.EditItem
import data_obj.EditItemType
import data_obj.EffectType
import mathutil.roundChecked
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class PdfProcessorHelper
{
    companion object {
        /**
         * A4 size in PDF points, shared by generateDocument and saveScanDocument as the box each
         * scanned image is fitted into.
         */
        private val pageSize = Point2(PDRectangle.A4.width, PDRectangle.A4.height)

        fun getPageSize(): Point2
        {
            return pageSize
        }

        /**
         * Adds one page of exactly pdfSize to doc and draws the item's image on it, scaled to fit
         * while keeping its aspect ratio. If the image file can't be loaded, no page is added, so
         * the output then has fewer pages than items.
         */
        private fun drawPage(
            context: Context,
            doc: PDDocument,
            pageData: EditItem, pdfSize: Point2)
        {

            val path = pageData.file.absolutePath
            var bitmap = StorageUtils.loadScannedImageFromFile(path)
            if (bitmap != null)
            {
                val boxHeight = pdfSize.y
                val boxWidth = pdfSize.x

                val imgW = bitmap.width
                val imgH = bitmap.height
                // Tries the width rate first. With an A4 box and a 1000x2000 image, rateW is about
                // 0.595, which gives a height of 1190; that exceeds 841.89, so the height rate of
                // about 0.421 is used instead and the image becomes roughly 421x841.
                val rateW = boxWidth / imgW
                val isHFit = imgH * rateW <= boxHeight
                val rate = if (isHFit)
                    rateW
                else
                    boxHeight / imgH
                bitmap = BitmapUtils.scaleToFit(
                    bitmap, (imgW * rate).toInt(),
                    (imgH * rate).toInt()
                )
                val page = PDPage(PDRectangle(boxWidth,  boxHeight))
                doc.addPage(page)

                var imgXe: PDImageXObject
                // Black-and-white items are stored losslessly; all other items are first sharpened
                // through BitmapUtils.sharpenBitmap with 0.970 and then stored as JPEG at quality
                // 1.0.
                if (pageData.colorMode == EffectType.BW)
                {
                    imgXe = LosslessFactory.createFromImage(doc, bitmap)
                } else
                {
                    bitmap = BitmapUtils.sharpenBitmap(context, bitmap!!, 0.970f)
                    imgXe = JPEGFactory.createFromImage(doc, bitmap, 1.0f)
                }

                // The image is drawn at its pixel size in points, so the centring offsets below
                // use the scaled bitmap's size; for the 421x841 example they are about 87.1 and
                // 0.4.
                val content = PDPageContentStream(doc, page)
                // math center
                val x = ((boxWidth - bitmap!!.width) / 2.0f)
                val y = ((boxHeight - bitmap.height) / 2.0f)
                content.drawImage(imgXe, x, y)
                content.close()
            }
        }

        /**
         * Hands buildDocument to ThreadHelper.execute; the listener hears the outcome later, not
         * from this call.
         */
        private fun buildDocumentAsync(context: Context, scannedLst: ArrayList<EditItem>, destPath: File,
            wantedSize: Point2, listener: OnDoneListener)
        {
            ThreadHelper.execute { buildDocument(scannedLst, context, wantedSize, destPath, listener) }
        }

        private fun buildDocument(scannedLst: ArrayList<EditItem>,
            context: Context, wantedSize: Point2, destPath: File, listener: OnDoneListener)
        {
            // Stays false unless every page was added and the save returned without throwing, so
            // onDone(false) covers load, encode and write failures alike.
            var ok = false
            val doc = PDDocument()
            try
            {
                doc.setAllSecurityToBeRemoved(true)

                var foundScanned = false
                for (item in scannedLst)
                {
                    if (item.type == EditItemType.SCANNED_IMG)
                    {
                        foundScanned = true
                        break
                    }
                }

                // Keeps list order: imported PDF items reuse their existing PDPage, and every
                // other type goes through drawPage.
                for (page in scannedLst)
                {
                    if (page.type == EditItemType.ADDED_PDF)
                    {
                        doc.addPage(page.page)
                    } else // is scanned img bitmap
                    {
                        drawPage(context, doc,
                            page, wantedSize
                        )
                    }
                }
                doc.save(destPath)
                doc.close()
                ok = true
            } catch (e: Exception)
            {
                e.printStackTrace()
            } finally
            {
                // Closed on the error path too; closing twice does nothing.
                doc.close()
            }

            // Report the result to the listener
            CoroutineScope(Dispatchers.Main).launch {
                // Posted to the main thread on both success and failure, so each build reports
                // once.
                listener.onDone(ok)
            }
        }


        /**
         * Looks for fileName plus .pdf in the working folder and caches the given page; when the
         * working folder path is null, nothing is rendered.
         */
        private fun cachePageFromStorage(context: Context, fileName: String, pageNum: Int)
        {
            val path =
                StorageUtils.getWorkingStorageInternalFolderPath(context)
            if (path != null)
            {
                val pdf = File(path.path + File.separator + fileName + ".pdf")
                cachePageImage(context, pdf, pageNum)
            }
        }

        private fun cachePageImage(context: Context, pdfPath: File, pageNum: Int)
        {
            // The page number serves as the cache id and the PDF's base name as the file name,
            // which matches the check in loadPdfPageImageInBackground; a factor of 2.0 halves each
            // side.
            renderPageToCache(context, pdfPath, pageNum, pageNum.toString(), pdfPath.nameWithoutExtension, 2.0f)
        }

        /**
         * Renders one page, by zero-based index, into a new ARGB bitmap whose sides are the page's
         * point size divided by resizeFactor; for example, a 612x792 page at 2.0 gives 306x396.
         */
        private fun renderPdfPage(docPath: String, page: Int, resizeFactor: Float): Bitmap
        {
            val fileDescriptor = ParcelFileDescriptor.open(
                File(docPath),
                ParcelFileDescriptor.MODE_READ_ONLY
            )
            // Page, renderer and descriptor are closed in reverse order of opening, also when
            // opening or rendering throws.
            return fileDescriptor.use {
                PdfRenderer(fileDescriptor).use { pdfRenderer ->
                    pdfRenderer.openPage(page).use { rendererPage ->
                        val pageWidth: Int = (rendererPage.getWidth() / resizeFactor).roundChecked()
                        val pageHeight: Int = (rendererPage.getHeight() / resizeFactor).roundChecked()
                        val renderedPage =
                            Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888)
                        // Print mode is used, and with no clip or transform passed, the whole page
                        // is scaled into the bitmap.
                        rendererPage.render(renderedPage, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                        renderedPage
                    }
                }
            }
        }

        fun removeSecurityAndSave(sourceFile: File, destFile: File, password: String)
        {
            // The input stream is closed once loading is done; the password opens an encrypted
            // file, and the loaded document is closed after saving even if save throws.
            val pdfDocument: PDDocument =
                FileInputStream(sourceFile.absolutePath).use { PDDocument.load(it, password) }
            pdfDocument.use {
                pdfDocument.setAllSecurityToBeRemoved(true)
                pdfDocument.save(destFile.absolutePath)
            }
        }

        /**
         * Deletes any existing file at the new path so the build starts fresh; when no path can be
         * made, nothing is built and the listener is never called.
         */
        fun generateDocument(context: Context, list: ArrayList<EditItem>, name: String, listener: OnDoneListener)
        {
            val path =
                StorageUtils.getNewCreatedScanPDFFilePath(context, name)

            if (path != null)
            {
                if (path.exists())
                    path.delete()

                buildDocumentAsync(context, list, path, getPageSize(), listener)
            }
        }


        fun renderPageToCache(context: Context?, pdfPath: File, pageNum: Int, id: String, fileName: String,
            resizeFactor: Float): File
        {
            // The cache name is fileName, an underscore, then id, then the default image
            // extension.
            val file = File(
                StorageUtils.getPDFImageCacheDirectoryPath(context),
                "${fileName}_$id" + StorageUtils.DEFAULT_IMAGE_EXTENSION
            )

            // The File is returned whether or not the PDF exists or rendering succeeds, so callers
            // can't infer from it that the image was written.
            if (pdfPath.exists())
            {
                try
                {
                    val renderedPage = renderPdfPage(
                        pdfPath.absolutePath,
                        pageNum,
                        resizeFactor
                    )
                    // The file is opened once the page is rendered, and closed once it is written.
                    FileOutputStream(file).use {
                        // Written at quality 100; any exception from rendering or writing is only
                        // printed.
                        renderedPage.compress(StorageUtils.DEFAULT_COMPRESS_FORMAT, 100, it)
                    }
                } catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }

            return file
        }

        /**
         * Carga la imagen de la página desde la caché, renderizándola antes si todavía no existe
         * @param context
         * @param view
         * @param fileName
         * @param pageNum
         */
        fun loadPdfPageImageToView(context: Context, view: SimpleDraweeView, fileName: String, pageNum: Int)
        {
            ThreadHelper.execute { loadPdfPageImageInBackground(context, fileName, pageNum, view) }
        }


        private fun loadPdfPageImageInBackground(
            context: Context, fileName: String, pageNum: Int,
            view: SimpleDraweeView
        )
        {
            // Renders the page only when the cache check fails; either way, the view is then
            // pointed at the cached path, which is the same name renderPageToCache writes.
            if (!StorageUtils.validatePDFImageCacheExists(
                    context,
                    fileName,
                    pageNum.toString()
                )
            )
            {
                // Render a la caché
                PdfProcessorHelper.cachePageFromStorage(context, fileName, pageNum)

                // Vaciar la imagen de la vista
                CoroutineScope(Dispatchers.Main).launch {
                    view.setImageURI("", context)
                }
            }
            // View updates are posted to Dispatchers.Main because this method runs from
            // ThreadHelper.execute.
            CoroutineScope(Dispatchers.Main).launch {
                view.setImageURI(
                    Utils.prepareCorrectUri(
                        StorageUtils.getPDFCacheImagePath(context, fileName, pageNum.toString())
                    ), context
                )
            }
        }


        fun saveScanDocument(context: Context, list: ArrayList<EditItem>, destPath: File, listener: OnDoneListener)
        {
            // Builds only when destPath already exists, and the save then replaces its contents;
            // if the file is missing, nothing happens and the listener is not called.
            if (destPath.exists())
            {
                buildDocumentAsync(
                    context, list, destPath,
                    getPageSize(),
                    listener
                )
            }
        }

    }

    // Receives the build result on the main thread: true only when the document was saved without
    // an exception.
    interface OnDoneListener
    {
        fun onDone(success: Boolean)
    }
}
