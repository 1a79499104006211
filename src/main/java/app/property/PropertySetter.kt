/*
 * Declares a mutable property whose value is written directly, without a receiver.
 */
package app.property

import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty

interface PropertySetter<V> : KMutableProperty<V>, KProperty<V> {
    fun set(value: V)
}
