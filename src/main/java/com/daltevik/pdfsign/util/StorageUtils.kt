package com.daltevik.pdfsign.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.util.Log
import app.image.ThreadHelper
import com.facebook.drawee.backends.pipeline.Fresco
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.Document
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The app's files, all kept in its own storage so that no permission is needed for them:
 *
 * - `filesDir/working/`: the documents (the PDFs the list shows, each named `<name>.pdf`);
 * - `filesDir/signatures/`: the saved signature images (PNG);
 * - `filesDir/scan/`: processed scan pages waiting to become PDF pages in the editor;
 * - `cacheDir/temp/`: short-lived files: copies of picked uris, the unprotected draft of a PDF whose
 *   pages are being appended, the camera snapshot; emptied at start-up and when the editor closes;
 * - `cacheDir/pdf_images/`: rendered page images, one flat folder, each named `<name>_<id>` +
 *   [DEFAULT_IMAGE_EXTENSION]: a document's name and page number, or "edit_pdf_default" and an id
 *   of the editor's pages.
 *
 * The FileProvider (res/xml/file_paths.xml) exposes the working folder only.
 */
class StorageUtils {

    interface BitmapCallback {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    interface SaveCallback {
        fun onSaveResult(success: Boolean, resultFile: File?)
    }

    companion object {
        private const val TAG = "StorageUtils"
        private const val WORKING_FOLDER = "working"
        private const val SIGNATURES_FOLDER = "signatures"
        private const val SCAN_FOLDER = "scan"
        private const val TEMP_FOLDER = "temp"
        private const val IMAGE_CACHE_FOLDER = "pdf_images"
        private const val SNAPSHOT_FILE_NAME = "snapshot.jpg"
        private const val PDF_EXTENSION = ".pdf"

        const val DEFAULT_IMAGE_EXTENSION = ".png"
        val DEFAULT_COMPRESS_FORMAT: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG

        /** Time stamp of suggested document names (used on the main thread only). */
        val current_time_format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

        /**
         * Only the application context is kept, so no Activity is held.
         */
        private var appContext: Context? = null

        /**
         * Keeps the application context for the calls that may get no context, creates the folders
         * and empties the temp folder, whose files belong to a run that has ended.
         */
        fun init(context: Context) {
            appContext = context.applicationContext
            getWorkingStorageInternalFolderPath(context)
            getSignaturesFolderPath(context)
            getPDFScanFolderPath(context)
            getPDFImageCacheDirectoryPath(context)
            // Any temp file left over at start-up belongs to an ended run.
            cleanPDFTempLoafFolder(context)
        }

        private fun contextOrApp(context: Context?): Context =
            context ?: appContext ?: throw IllegalStateException("StorageUtils.init was not called")

        private fun folder(parent: File, name: String): File {
            val dir = File(parent, name)
            // The result of mkdirs is not checked; the path is returned either way.
            if (!dir.isDirectory) dir.mkdirs()
            return dir
        }

        fun getWorkingStorageInternalFolderPath(context: Context): File =
            folder(context.filesDir, WORKING_FOLDER)

        fun getSignaturesFolderPath(context: Context): File =
            folder(context.filesDir, SIGNATURES_FOLDER)

        fun getPDFScanFolderPath(context: Context): File =
            folder(context.filesDir, SCAN_FOLDER)

        fun getPDFTempFolderPath(context: Context): File =
            folder(context.cacheDir, TEMP_FOLDER)

        fun getPDFImageCacheDirectoryPath(context: Context?): File =
            folder(contextOrApp(context).cacheDir, IMAGE_CACHE_FOLDER)

        /**
         * A file in [dir] named [baseName] + [extension] that does not exist yet: "name.pdf", then
         * "name (1).pdf", "name (2).pdf"...
         */
        internal fun uniqueFile(dir: File, baseName: String, extension: String): File {
            var file = File(dir, baseName + extension)
            var n = 1
            while (file.exists()) {
                file = File(dir, "$baseName ($n)$extension")
                n++
            }
            return file
        }

        /**
         * The ".pdf" match ignores case. A folder that cannot be listed gives an empty list.
         */
        private fun pdfFiles(context: Context?): List<File> =
            getWorkingStorageInternalFolderPath(contextOrApp(context))
                .listFiles()?.filter { f -> f.isFile && f.name.endsWith(PDF_EXTENSION, true) }
                ?: emptyList()

        fun hasImportedFiles(context: Context?): Boolean = pdfFiles(context).isNotEmpty()

        /** The PDFs of the working folder, newest first. */
        fun getWorkingRecentList(context: Context): ArrayList<Document> {
            // Files with the same time are ordered by name, so the order stays stable.
            val files = pdfFiles(context).sortedWith(
                compareByDescending<File> { it.lastModified() }.thenBy { it.name })
            val list = ArrayList<Document>()
            for (f in files) {
                list.add(Document(f.absolutePath, f.nameWithoutExtension, f.lastModified(),
                    formatSize(f.length()), false))
            }
            return list
        }

        /** A size as the list shows it: "512 B", "35 KB", "1.2 MB". */
        private fun formatSize(bytes: Long): String = when {
            // Whole units below 1 MB: 1536 bytes is "1 KB", and 1572864 is "1.5 MB".
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> "${bytes / 1024} KB"
            else -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
        }

        /** The file a new document named [name] is written to (an existing one is replaced). */
        fun getNewCreatedScanPDFFilePath(context: Context, name: String): File {
            // Separators become "_" and a ".pdf" of any case is dropped, so "a/b.PDF" gives
            // "a_b.pdf".
            var base = name.trim().replace(File.separatorChar, '_')
            if (base.endsWith(PDF_EXTENSION, true)) base = base.dropLast(PDF_EXTENSION.length)
            return File(getWorkingStorageInternalFolderPath(context), base + PDF_EXTENSION)
        }

        /**
         * Renames the document at [path] to [newName] (without or with ".pdf") and drops the
         * page images cached under its old [name].
         * @return the new path, or null when nothing was renamed (empty or invalid name, a document
         * of that name already exists, or the file could not be renamed)
         */
        fun renameExistingPDF(context: Context, path: String, name: String, newName: String): String? {
            var base = newName.trim()
            if (base.endsWith(PDF_EXTENSION, true)) base = base.dropLast(PDF_EXTENSION.length)
            // A name with a separator is refused here, not replaced as it is for new documents.
            if (base.isEmpty() || base.contains(File.separatorChar)) return null
            val source = File(path)
            if (!source.exists()) return null
            val target = File(source.parentFile, base + PDF_EXTENSION)
            // An existing document is never replaced by a rename.
            if (target.exists()) return null
            if (!source.renameTo(target)) return null
            // The cache goes only after the rename succeeded, and it is the cache of the old name.
            removeAllPDfImagesCache(context, name)
            return target.absolutePath
        }

        /** The saved signature images, newest first. */
        fun getSignaturesFilesList(context: Context): ArrayList<File> {
            val files = getSignaturesFolderPath(context).listFiles()?.filter { f -> f.isFile }
                ?.sortedByDescending { it.lastModified() } ?: emptyList()
            return ArrayList(files)
        }

        // ---- rendered page images ----

        fun getPDFCacheImagePath(context: Context?, name: String, id: String): String =
            File(getPDFImageCacheDirectoryPath(context), "${name}_$id$DEFAULT_IMAGE_EXTENSION").absolutePath

        fun validatePDFImageCacheExists(context: Context?, name: String, id: String): Boolean {
            val file = File(getPDFCacheImagePath(context, name, id))
            return file.isFile && file.length() > 0
        }

        /**
         * Deletes every page image cached under [name] (every "<name>_*.png": the pages of a
         * document, or all images of "edit_pdf_default") and drops them from the image library's
         * caches, so a page rendered again under the same path is shown anew. A name that starts
         * another one ("a" and "a_b") also takes that one's images, which are rendered again when
         * next shown.
         */
        fun removeAllPDfImagesCache(context: Context?, name: String) {
            // The "_" keeps "a" from taking "ab_1.png".
            val prefix = name + "_"
            val files = getPDFImageCacheDirectoryPath(context).listFiles()?.filter { f ->
                f.isFile && f.name.startsWith(prefix) && f.name.endsWith(DEFAULT_IMAGE_EXTENSION)
            } ?: return
            for (f in files) {
                f.delete()
                // The pipeline is only asked once Fresco has been initialised.
                if (Fresco.hasBeenInitialized()) Fresco.getImagePipeline().evictFromCache(Uri.fromFile(f))
            }
        }

        // ---- PDFs: protection and drafts ----

        /** True when the PDF at [path] cannot be opened without a password. */
        fun checkIfPDFEncrypted(path: String?): Boolean {
            if (path.isNullOrEmpty()) return false
            return try {
                // Loaded without a password: InvalidPasswordException means one is required. Any
                // other failure counts as not protected.
                PDDocument.load(File(path)).close()
                false
            } catch (e: InvalidPasswordException) {
                true
            } catch (e: Exception) {
                Log.w(TAG, "cannot read $path", e)
                false
            }
        }

        /** True when [password] opens the PDF at [path]. */
        fun validatePassword(path: String?, password: String): Boolean {
            if (path.isNullOrEmpty()) return false
            return try {
                // A wrong password and an unreadable file both give false.
                PDDocument.load(File(path), password).close()
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Writes the PDF at [source], opened with [password], to [target] without its protection
         * (an unprotected one is copied as it is).
         */
        private fun saveUnprotectedCopy(source: File, password: String, target: File): Boolean {
            return try {
                val document = PDDocument.load(source, password)
                try {
                    if (document.isEncrypted) {
                        // The document is saved without its encryption. An unencrypted one is
                        // copied byte for byte instead.
                        document.setAllSecurityToBeRemoved(true)
                        document.save(target)
                    } else {
                        source.copyTo(target, true)
                    }
                } finally {
                    // Closed even when saving throws.
                    document.close()
                }
                true
            } catch (e: Exception) {
                Log.w(TAG, "cannot copy $source", e)
                // A partly written target is removed.
                target.delete()
                false
            }
        }

        /**
         * Imports the PDF at [path] as a new document of the working folder, named after it
         * (made unique), without its protection.
         */
        fun createDraftFileFromOriginalPDFAndSaveOnRoot(context: Context, path: String, pass: String): Boolean {
            val source = File(path)
            if (!source.isFile) return false
            // Made unique, so an import never replaces an existing document, unlike
            // getNewCreatedScanPDFFilePath.
            val target = uniqueFile(getWorkingStorageInternalFolderPath(context), source.nameWithoutExtension, PDF_EXTENSION)
            return saveUnprotectedCopy(source, pass, target)
        }

        /**
         * An unprotected draft of the PDF at [path] in the temp folder, for appending its pages.
         * @return the draft, or null when the PDF cannot be read with [pass]
         */
        fun createDraftTempFileFromOriginalPDFAndSaveOnTemp(context: Context, path: String, pass: String): File? {
            val source = File(path)
            if (!source.isFile) return null
            val target = uniqueFile(getPDFTempFolderPath(context), source.nameWithoutExtension + "_draft", PDF_EXTENSION)
            return if (saveUnprotectedCopy(source, pass, target)) target else null
        }

        // ---- temp and scan folders ----

        private fun emptyFolder(dir: File) {
            // Subfolders go too; the folder itself stays.
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }

        fun cleanPDFTempLoafFolder(context: Context) {
            emptyFolder(getPDFTempFolderPath(context))
        }

        fun cleanPDFScanFolder(context: Context) {
            emptyFolder(getPDFScanFolderPath(context))
        }

        /** The file the camera writes its next snapshot to (a previous snapshot is removed). */
        fun getNewTempSnapshotImageFilePath(context: Context): File {
            val file = File(getPDFTempFolderPath(context), SNAPSHOT_FILE_NAME)
            // A stale snapshot would otherwise be read if the camera writes nothing.
            if (file.exists()) file.delete()
            return file
        }

        /**
         * Decodes the camera snapshot, turned upright by its EXIF orientation.
         * @param sampleSize 1 for full size, 4 for a quarter of each side...
         * @param mutable whether the bitmap can be drawn on
         * @param fastDecode decode to RGB_565 (half the memory, enough for detection) instead of ARGB_8888
         * @return the bitmap, or null when there is no readable snapshot
         */
        fun loadTempSnapshotImageFromFile(context: Context, sampleSize: Int, mutable: Boolean, fastDecode: Boolean): Bitmap? {
            val file = File(getPDFTempFolderPath(context), SNAPSHOT_FILE_NAME)
            if (!file.isFile) return null
            val options = BitmapFactory.Options()
            // Values below 1 become 1. BitmapFactory rounds down to a power of two, so 3 acts as
            // 2.
            options.inSampleSize = if (sampleSize < 1) 1 else sampleSize
            options.inMutable = mutable
            options.inPreferredConfig = if (fastDecode) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return null
            // Unreadable EXIF means no rotation.
            val degrees = try {
                exifToDegrees(ExifInterface(file.absolutePath))
            } catch (e: Exception) {
                0
            }
            if (degrees == 0) return bitmap
            val matrix = Matrix()
            matrix.postRotate(degrees.toFloat())
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // A rotated bitmap can come back immutable, so a mutable copy is made when one was
            // asked for.
            return if (mutable && !rotated.isMutable) rotated.copy(rotated.config ?: Bitmap.Config.ARGB_8888, true) else rotated
        }

        private fun exifToDegrees(exif: ExifInterface): Int =
            when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                // Mirrored orientations get only their rotation; the flip is not applied.
                ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
                else -> 0
            }

        /** The clockwise rotation (0, 90, 180, 270) that the EXIF orientation of the image asks for. */
        fun getRotateDegreeFromExif(input: InputStream): Int {
            return try {
                // ExifInterface reads a stream only from API 24. Below that, the stream is copied
                // to a temp file. The stream is used up either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    exifToDegrees(ExifInterface(input))
                } else {
                    val tmp = File.createTempFile("exif", ".jpg")
                    try {
                        FileOutputStream(tmp).use { input.copyTo(it) }
                        exifToDegrees(ExifInterface(tmp.absolutePath))
                    } finally {
                        tmp.delete()
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "cannot read EXIF", e)
                0
            }
        }

        /**
         * Saves a processed scan page as a new PNG in [folder] off the main thread; [callback] gets
         * the file on the main thread (false and null when there is no bitmap or writing failed).
         */
        fun saveScannedFileForFuturePDFAsync(bitmap: Bitmap?, folder: File, callback: SaveCallback) {
            ThreadHelper.execute {
                var result: File? = null
                if (bitmap != null) {
                    try {
                        if (!folder.isDirectory) folder.mkdirs()
                        // A time-stamped name, made unique for saves in the same millisecond.
                        val file = uniqueFile(folder, "scan_" + System.currentTimeMillis(), DEFAULT_IMAGE_EXTENSION)
                        // PNG ignores the quality value. If compress returns false, the file is
                        // deleted.
                        val written = FileOutputStream(file).use { bitmap.compress(DEFAULT_COMPRESS_FORMAT, 100, it) }
                        if (written) result = file else file.delete()
                    } catch (e: Exception) {
                        Log.w(TAG, "cannot save scan", e)
                    }
                }
                // A val copy of the result for the launched block.
                val saved = result
                // Nothing cancels this scope, so the callback runs even after its screen is gone.
                CoroutineScope(Dispatchers.Main).launch { callback.onSaveResult(saved != null, saved) }
            }
        }

        /** Decodes a saved scan page at full size, or null when it cannot be read. */
        fun loadScannedImageFromFile(path: String): Bitmap? {
            val file = File(path)
            if (!file.isFile) return null
            // Decoded without sampling, at full size.
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            return BitmapFactory.decodeFile(file.absolutePath, options)
        }
    }
}
