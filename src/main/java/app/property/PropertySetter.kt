package app.property

/**
 * A property that can also be written; set replaces the value it accesses.
 */
interface PropertySetter<V> : Accessor<V>, Property2<V> {
    fun set(value: V)
}
