/*
 * Adds writing a value into a given receiver to a receiver-based property getter.
 */
package app.property

import kotlin.reflect.KProperty

interface PropertyReceiverSetter<T, V> :
    PropertyGetter<T, V>, KProperty<V> {
    fun setProperty(receiver: T, value: V)
}
