/*
 * Callback for changes to the primary, secondary and background colors, each given as an Int.
 */
package colors

interface ColorListener {
    fun onPrimaryColorChanged(color: Int)
    fun onSecondaryColorChanged(color: Int)
    fun onBackgroundColorChanged(color: Int)
}
