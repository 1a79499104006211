package app.property

import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty

/**
 * A property of a value of type V.
 */
typealias Property2<V> = KProperty<V>

/**
 * Reads a V from a receiver of type T.
 */
typealias Receiver<T, V> = (T) -> V

/**
 * A property whose value can also be written.
 */
typealias Accessor<V> = KMutableProperty<V>
