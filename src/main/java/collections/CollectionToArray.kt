package collections

import java.util.Arrays

/**
 * One shared zero-length array, returned for every empty result.
 */
private val EMPTY = arrayOfNulls<Any?>(0)

/**
 * Largest length growth will try before failing with OutOfMemoryError.
 */
private const val MAX_SIZE = Int.MAX_VALUE - 2

/** Returns a new array containing all of elements of the given collection. */
public fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        // The reported size can disagree with the iterator; an empty iterator still returns EMPTY.
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var index = 0
            while (true) {
                result[index++] = iterator.next()
                if (index >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // grow by about one half when the collection has more elements than reported
                    var newSize = (index * 3 + 1) ushr 1
                    // Example: index 10 gives 31 ushr 1 = 15. ushr never yields a negative value;
                    // if the result is not above index, cap at MAX_SIZE.
                    if (newSize <= index) {
                        if (index >= MAX_SIZE) {
                            throw OutOfMemoryError()
                        }
                        newSize = MAX_SIZE
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements than reported: trim to the count actually read.
                    return Arrays.copyOf(result, index)
                }
            }
        }
    }
    return EMPTY
}

/**
 * Copies the elements of the given collection into the given array, or into a new array
 * of the same component type when the given one is too small.
 */
@Suppress("UNCHECKED_CAST")
public fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            // Empty input: null at index 0 marks the end, per the Collection.toArray(T[])
            // contract.
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            // Reuse the caller's array when it fits; otherwise allocate one of the same component
            // type.
            var result = if (size <= array.size) {
                array
            } else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            var index = 0
            while (true) {
                result[index++] = iterator.next()
                if (index >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // grow by about one half when the collection has more elements than reported
                    var newSize = (index * 3 + 1) ushr 1
                    if (newSize <= index) {
                        if (index >= MAX_SIZE) {
                            throw OutOfMemoryError()
                        }
                        newSize = MAX_SIZE
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    if (result === array) {
                        // Null right after the last element marks where the copied data ends.
                        array[index] = null
                        return array
                    }
                    return Arrays.copyOf(result, index)
                }
            }
        }
        // Size was nonzero but the iterator was empty; handled like an empty collection.
        if (array.isNotEmpty()) {
            array[0] = null
        }
    }
    return array
}
