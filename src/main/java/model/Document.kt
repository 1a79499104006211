package model

/**
 * A PDF of the working folder as the document list shows it. The name has no .pdf extension, the
 * date is the file's last change in epoch milliseconds and the size is ready to show.
 */
class Document(
    var filePath: String,
    var fileName: String,
    val date: Long,
    val size: String,
    var isSelected: Boolean = false
)
