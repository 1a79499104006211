package com.daltevik.pdfsign.util

import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import com.daltevik.fastsign.R
import java.io.File
import java.io.IOException

/**
 * Screen, uri, picker, share and export helpers. Everything is on the companion, so Kotlin calls
 * `Utils.x(...)` and Java calls `Utils.instance.x(...)` reach the same members.
 */
class Utils private constructor() {

    companion object {
        private const val TAG = "Utils"
        private const val PDF_MIME = "application/pdf"

        /** The FileProvider authority declared in the manifest. */
        const val FILE_PROVIDER_AUTHORITY = "com.daltevik.fastsign.provider"

        /** Largest side of a picked image once decoded; larger pictures are sampled down. */
        private const val MAX_PICKED_IMAGE_SIDE = 4096

        /** For Java callers: `Utils.instance.dpToPx(...)`. */
        @JvmField
        val instance: Companion = this

        interface LayoutFinishedListener {
            fun onLayoutFinished()
        }

        /** The display size in pixels as this context sees it (the window's size in multi-window). */
        fun getDisplaySize(context: Context): Point {
            val metrics = context.resources.displayMetrics
            return Point(metrics.widthPixels, metrics.heightPixels)
        }

        /** [dp] in pixels. */
        fun dpToPx(context: Context, dp: Int): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

        /** [dp] in whole pixels (rounded), for offsets and sizes given in pixels. */
        fun dpToPx(context: Context, dp: Float): Int =
            Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics))

        /** [sp] in pixels (follows the user's font scale). */
        fun spToPx(context: Context, sp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

        /** A uri the image views can load: a plain path becomes a file uri, a uri string stays as it is. */
        fun prepareCorrectUri(path: String): Uri {
            // An absolute path goes straight to a file uri, so characters such as '#' or '?' in it
            // are encoded instead of being read as parts of a uri.
            if (path.startsWith("/")) return Uri.fromFile(File(path))
            val uri = Uri.parse(path)
            // A string without a scheme, such as a relative path, is also taken as a file path.
            return if (uri.scheme.isNullOrEmpty()) Uri.fromFile(File(path)) else uri
        }

        fun prepareCorrectUri(file: File): Uri = Uri.fromFile(file)

        /** Calls [listener] once, when [view] has been laid out (at once if it already is). */
        fun setOnGlobalLayoutFinishListener(view: View, listener: LayoutFinishedListener) {
            // A view that is laid out with no layout pending may never get another layout pass, so
            // the callback is posted instead of waited for; both branches call it later, never
            // during this call.
            if (view.isLaidOut && !view.isLayoutRequested) {
                view.post { listener.onLayoutFinished() }
                return
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed before the callback runs, so it fires only once even
                    // if the callback requests another layout.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    listener.onLayoutFinished()
                }
            })
        }

        private fun pdfPickerIntent(localOnly: Boolean): Intent {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = PDF_MIME
            // Only documents that can be opened as a stream are offered.
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, localOnly)
            return intent
        }

        /**
         * Opens the system picker for one PDF; the result comes to [activity]'s onActivityResult
         * under [requestCode] with the uri as its data.
         * @param localOnly offer only documents already on the device
         */
        fun openGalleryForPDFSelection(activity: Activity, requestCode: Int, localOnly: Boolean) {
            activity.startActivityForResult(pdfPickerIntent(localOnly), requestCode)
        }

        /** The same picker through an activity result [launcher]. */
        fun openGalleryForPDFSelection(launcher: ActivityResultLauncher<Intent>, localOnly: Boolean) {
            launcher.launch(pdfPickerIntent(localOnly))
        }

        /** Opens the system picker for one image; the result comes under [requestCode]. */
        fun openGalleryForImageSelection(activity: Activity, requestCode: Int) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            activity.startActivityForResult(intent, requestCode)
        }

        /** Decodes the image at [uri] (sampled down to at most 4096 pixels a side), or null. */
        fun getBitmapFromURI(context: Context, uri: Uri): Bitmap? {
            return try {
                val bounds = BitmapFactory.Options()
                bounds.inJustDecodeBounds = true
                // This pass reads only the size, not the pixels. If the stream is null or is not
                // an image, the size stays unknown, the loop below leaves sample at 1, and the
                // second decode returns null.
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                var sample = 1
                // Powers of two, because BitmapFactory rounds inSampleSize down to one anyway. For
                // a 10000x6000 picture, sample 2 still leaves 5000 > 4096, so the sample is 4 and
                // the result is about 2500x1500.
                while (bounds.outWidth / sample > MAX_PICKED_IMAGE_SIDE || bounds.outHeight / sample > MAX_PICKED_IMAGE_SIDE) {
                    sample *= 2
                }
                val options = BitmapFactory.Options()
                options.inSampleSize = sample
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                // A new stream is opened because the first one was read by the bounds pass.
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                Log.w(TAG, "cannot decode $uri", e)
                null
            }
        }

        /**
         * Offers the PDF at [path] to other apps: a chooser of ACTION_SEND with a content uri of the
         * app's FileProvider that the receiver may read.
         */
        fun shareDocument(activity: Activity, path: String) {
            val file = File(path)
            val uri = try {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths the provider is configured to serve.
                FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "cannot share $path", e)
                Toast.makeText(activity, R.string.issue_happend_explanation, Toast.LENGTH_LONG).show()
                return
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = PDF_MIME
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.putExtra(Intent.EXTRA_SUBJECT, file.nameWithoutExtension)
            // The read grant below covers the uris in clipData, so the app picked in the chooser
            // can open the file.
            intent.clipData = ClipData.newRawUri(file.name, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.item_menu_share)))
        }

        /**
         * Copies the PDF at [path] into the public Downloads folder under a free name and tells the
         * user the outcome.
         * @return the copy's uri (a file uri, or a MediaStore one where the folder is not writable
         * directly), or null when it failed
         */
        fun exportAndDownloadFileToDownloads(activity: Activity, path: String): Uri? {
            val source = File(path)
            // A missing path, or a directory, counts as a failure.
            val result = if (source.isFile) copyToDownloads(activity, source) else null
            if (result != null) {
                Toast.makeText(activity, activity.getString(R.string.export_done, result.second), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, R.string.issue_happend_explanation, Toast.LENGTH_LONG).show()
            }
            return result?.first
        }

        /** The copy's uri and file name, or null. */
        private fun copyToDownloads(context: Context, source: File): Pair<Uri, String>? {
            var target: File? = null
            try {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // Downloads is created when it does not exist yet.
                if (dir != null && (dir.isDirectory || dir.mkdirs())) {
                    val copy = StorageUtils.uniqueFile(dir, source.nameWithoutExtension, ".pdf")
                    target = copy
                    // copyTo does not overwrite; it throws FileAlreadyExistsException if the name
                    // is already taken.
                    source.copyTo(copy)
                    // The scan makes the copy visible to other apps through MediaStore. It runs
                    // asynchronously, and its outcome is not awaited.
                    MediaScannerConnection.scanFile(context, arrayOf(copy.absolutePath), arrayOf(PDF_MIME), null)
                    return Pair(Uri.fromFile(copy), copy.name)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Downloads not writable directly", e)
                // A partial copy goes; a file that was there already stays.
                if (e !is FileAlreadyExistsException) target?.delete()
            }
            // This is reached when the direct copy failed or the folder could not be made. From Q
            // on, a MediaStore entry can still be written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val uri = insertIntoMediaStoreDownloads(context, source) ?: return null
                return Pair(uri, source.name)
            }
            return null
        }

        private fun insertIntoMediaStoreDownloads(context: Context, source: File): Uri? {
            val resolver = context.contentResolver
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, PDF_MIME)
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            // The pending flag keeps the entry hidden from other apps while it is written; it is
            // cleared after the copy.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
            var inserted: Uri? = null
            try {
                inserted = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            } catch (e: Exception) {
                Log.w(TAG, "cannot add to Downloads", e)
            }
            // A failed insert, whether null or an exception, ends here with null.
            val uri = inserted ?: return null
            return try {
                val out = resolver.openOutputStream(uri) ?: throw IOException("no stream for $uri")
                out.use { o -> source.inputStream().use { it.copyTo(o) } }
                // The values are cleared so that the update changes only the pending flag.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
                uri
            } catch (e: Exception) {
                Log.w(TAG, "cannot write $uri", e)
                // The half-written entry is removed, so no pending row is left behind in
                // Downloads.
                resolver.delete(uri, null, null)
                null
            }
        }
    }
}
