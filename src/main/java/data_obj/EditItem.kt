package data_obj

import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File

/**
 * One page of the create/edit screen.
 *
 * @param type where the page comes from
 * @param page the PDF page for ADDED_PDF items, null for scans
 * @param index the page's index in its PDF file (0 for scans)
 * @param file the scanned image file, or the PDF file the page belongs to
 * @param hash names the file in the page image cache (the PDF file's name without extension,
 * empty for scans)
 * @param colorMode the effect of a scanned page, NONE for PDF pages
 * @param cacheThumbnail true when the grid shows a page rendered into the image cache (PDF pages);
 * false when it shows [file] itself (scans)
 */
class EditItem(
    val type: EditItemType,
    val page: PDPage?,
    val index: Int,
    val file: File,
    val hash: String,
    val colorMode: EffectType,
    val cacheThumbnail: Boolean = true
)
