package data_obj

/**
 * The colour effect applied to a scanned page. The scan screen returns it as the Serializable
 * extra "effect_type"; BW pages are written lossless into the PDF, the others as sharpened JPEG.
 * NONE is used for pages that come from a PDF.
 */
enum class EffectType {
    /**
     * Enum serialization goes by name, so renaming a constant breaks the effect_type extra.
     */
    NONE,
    BW,
    BRIGHT,
    ORIGINAL
}
