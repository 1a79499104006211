package model

/**
 * One page of a document in the details grid. docNum is the document's position in the list,
 * pageNum the zero-based page index, filePath the PDF's path and fileName its name without .pdf.
 */
class PageItem(
    val docNum: Int,
    val pageNum: Int,
    val filePath: String,
    val fileName: String
)
