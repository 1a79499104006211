/*
 * Walks an array from index 0 in order; next past the end throws NoSuchElementException.
 */
package collections

import java.util.NoSuchElementException

private class ArrayIterator<out T>(private val array: Array<out T>) : Iterator<T> {
    private var index = 0
    
    override fun hasNext(): Boolean {
        return index < array.size
    }
    
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, so index stays at array.size.
            index -= 1
            throw NoSuchElementException(e.message)
        }
    }
}
