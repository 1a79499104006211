/*
 * ColorListener with empty primary and secondary handlers; subclasses must implement
 * onBackgroundColorChanged.
 */
package colors

abstract class ColorListenerAdapter : ColorListener {
    override fun onPrimaryColorChanged(color: Int) {}
    override fun onSecondaryColorChanged(color: Int) {}
}
