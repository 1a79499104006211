package app.property

import app.property.Receiver

interface PropertyGetter<T, V> :
    Property2<V>, Receiver<T, V> {
    /**
     * Reads the value from the given receiver.
     */
    fun get(receiver: T): V
}
