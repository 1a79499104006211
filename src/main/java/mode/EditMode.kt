package mode

/** How CreatePdfFromActivity was opened; sent in the intent as the ordinal under "mode". */
enum class EditMode {
    /**
     * The ordinal is what travels in the intent, so reordering these constants changes what a sent
     * mode means.
     */
    SCAN_DOC,
    EDIT_DOC
}
