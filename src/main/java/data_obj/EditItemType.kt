package data_obj

/**
 * Where a page of the create/edit screen comes from: a scanned or picked image, or a page of a
 * PDF (an imported one, or the document being edited).
 */
enum class EditItemType {
    /**
     * ADDED_PDF items carry their PDPage in EditItem.page; scans carry null.
     */
    SCANNED_IMG,
    ADDED_PDF
}
