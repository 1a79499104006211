package app.image

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.dialog.PasswordDialog
import com.daltevik.pdfsign.editor.draw_items.DrawItem
import com.daltevik.pdfsign.util.StorageUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.FileInputStream

internal class PdfEditHelper {
    interface PdfEditCallback {
        fun onFileMissing()
        fun onPdfUnlocked(path: String, pass: String)
        fun onPasswordRejected()
    }

    companion object {
        // Fungsi Save PDF; false when loading, stamping or saving failed and the file was not
        // changed as asked.
        fun stampChangesOnPdf(context: Context, pdfPath: String, changesList: List<DrawItem>,
                              pageNum: Int, widthResizeFactor: Float, heightResizeFactor: Float): Boolean {
            try {
                // Cek semua perubahan
                if (!changesList.isEmpty()) {
                    // The document is loaded only when there is something to stamp, so an empty
                    // list leaves the file untouched.
                    val document = FileInputStream(pdfPath).use { PDDocument.load(it) }
                    // Security is stripped so the file can be saved back in place; a PDF that
                    // needed a password is written out unencrypted.
                    document.setAllSecurityToBeRemoved(true)
                    document.document.setDecrypted()

                    //Ambil current halaman
                    val page = document.getPage(pageNum)

                    // APPEND keeps the existing page content and draws the stamps on top of it,
                    // and the final true compresses the added stream.
                    val contentStream: PDPageContentStream = PDPageContentStream(document, page,
                            PDPageContentStream.AppendMode.APPEND, true)

                    // Loop untuk Semua gambar yang di tambahkan
                    for (item in changesList) {

                        // Posisi gambar saat di letakkan
                        val drawPosition = item.viewDrawPosition
                        val left = drawPosition[0]
                        val top = drawPosition[1]

                        // Transfer gambaronto pdf dari bitmap image drawItem
                        val stampedImage: PDImageXObject? =
                                JPEGFactory.createFromImage(document, item.bitmap)

                        // Dimensi gambar relatif di editor
                        val relativeSize = item.viewRelativeSize
                        val width = relativeSize[0]
                        val height = relativeSize[1]

                        // Hitung ukuran gambar setelah di skala ke PDF
                        val paddedWidth: Float
                        // Each editor size in pixels becomes PDF points through the resize
                        // factors: width 200 with factor 0.5 draws 100 points wide.
                        paddedWidth = width * widthResizeFactor
                        val paddedHeight: Float
                        paddedHeight = height * heightResizeFactor

                        // Gambar gambarnya & skala ukuran
                        val scaledLeft = left * widthResizeFactor
                        // PDF space has its origin at the bottom-left while the editor measures
                        // top down. viewDrawPosition gives the item's lower-left corner, so its
                        // y (the bottom edge) flipped against the page height is the corner
                        // drawImage takes. For example, a 792-point page with 100 and factor 1.0
                        // gives y = 692.
                        val scaledTop = page.mediaBox.height - top * heightResizeFactor
                        contentStream.drawImage(stampedImage, scaledLeft, scaledTop,
                                paddedWidth, paddedHeight)
                    }
                    contentStream.close()
                    // This overwrites the source file at pdfPath. An exception before this point
                    // leaves the file unchanged and is reported by returning false.
                    document.save(pdfPath)
                    document.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        fun openPdfInBackground(activity: FragmentActivity, fileUri: Uri, listener: PdfEditCallback) {
            // Resolving the path and checking encryption run off the main thread, and every
            // listener call is posted back to Main.
            ThreadHelper.execute { validatePdf(activity, fileUri, listener) }
        }

        private fun validatePdf(activity: FragmentActivity, fileUri: Uri, listener: PdfEditCallback) {
            // Get the pdf file path
            val filePath = UriPathResolver.resolve(activity, fileUri)
            // An unresolvable Uri ends here with onFileMissing, and no other callback fires.
            if (TextUtils.isEmpty(filePath)) {
                // Post back the result to the main UI thread
                CoroutineScope(Dispatchers.Main).launch { listener.onFileMissing() }
                return
            }

            // Check if the input pdf file is encrypted
            if (StorageUtils.checkIfPDFEncrypted(filePath)) {
                // Request user for password to open the pdf
                CoroutineScope(Dispatchers.Main).launch {
                    val dialog: PasswordDialog = PasswordDialog.newInstance()
                    dialog.setListener(object : PasswordDialog.PasswordListener {
                        override fun onPasswordEntered(password: String) {
                            // check if the password is correct
                            val isValid: Boolean = StorageUtils.validatePassword(filePath, password)
                            if (isValid) {
                                // Provide the valid password back to the main UI thread
                                listener.onPdfUnlocked(filePath, password)
                            } else {
                                // Notify the main UI thread that the password wasn't correct
                                listener.onPasswordRejected()
                            }
                        }
                    })
                    dialog.show(activity.supportFragmentManager, "pass_dlg")
                }
            } else {
                // The PDF is not encrypted, therefore no pass is returned
                CoroutineScope(Dispatchers.Main).launch { listener.onPdfUnlocked(filePath, "") }
            }
        }
    }
}
