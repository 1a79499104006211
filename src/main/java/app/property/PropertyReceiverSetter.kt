package app.property

interface PropertyReceiverSetter<T, V> :
    PropertyGetter<T, V>, Property2<V> {
    /**
     * Writes the value on the given receiver rather than on a bound instance.
     */
    fun setProperty(receiver: T, value: V)
}
