/*
 * Walks the wrapped array from index zero upward, one element per call to next, and stops once the
 * index reaches the array's size.
 */
package app.support

/**
 * An [Iterator] over a [Array].
 */
internal class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // The post-increment has already moved the index, so step it back to leave the
            // position unchanged, then throw the iterator exception instead of the array one.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
