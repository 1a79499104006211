/*
 * A checkable file entry with its position and a random id.
 */
package app.dialog

import java.io.File
import java.util.UUID

data class SelectorItem(
    val index: Int,
    val filePath: File,
    var isChecked: Boolean = true,
    val uniqueId: String = UUID.randomUUID().toString()
)
