/*
 * Declares a property read from a given receiver, also callable as a function.
 */
package app.property

import kotlin.reflect.KProperty

interface PropertyGetter<T, V> :
    KProperty<V>, (T) -> V {
    fun get(receiver: T): V
}
