/*
 * A Queue view that runs every operation inside synchronized on the inherited mutex and forwards
 * it to the wrapped delegate. Each call is atomic on its own, but a sequence such as peek followed
 * by poll is not atomic as a whole.
 */
package hub;

import java.util.Queue;

public final class SynchronizedQueue<E> extends SynchronizedCollection<E> implements Queue<E> {
    private static final long serialVersionUID = 1;

    public SynchronizedQueue(FifoQueue queue) {
        super(queue);
    }

    @Override
    public final E element() {
        E element;
        synchronized (this.mutex) {
            // Following the Queue contract, element and remove throw on an empty queue, while peek
            // and poll return null.
            element = (E) ((Queue) this.delegate).element();
        }
        return element;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals;
        // Comparing with itself returns without taking the lock.
        if (obj == this) {
            return true;
        }
        synchronized (this.mutex) {
            // The delegate decides equality.
            equals = ((Queue) this.delegate).equals(obj);
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        int hashCode;
        synchronized (this.mutex) {
            hashCode = ((Queue) this.delegate).hashCode();
        }
        return hashCode;
    }

    @Override
    public final boolean offer(E e) {
        boolean offer;
        synchronized (this.mutex) {
            offer = ((Queue) this.delegate).offer(e);
        }
        return offer;
    }

    @Override
    public final E peek() {
        E peek;
        synchronized (this.mutex) {
            peek = (E) ((Queue) this.delegate).peek();
        }
        return peek;
    }

    @Override
    public final E poll() {
        E poll;
        synchronized (this.mutex) {
            poll = (E) ((Queue) this.delegate).poll();
        }
        return poll;
    }

    @Override
    public final E remove() {
        E remove;
        synchronized (this.mutex) {
            remove = (E) ((Queue) this.delegate).remove();
        }
        return remove;
    }

    @Override
    public final Object[] toArray() {
        Object[] array;
        synchronized (this.mutex) {
            array = ((Queue) this.delegate).toArray();
        }
        return array;
    }

    @Override
    public final <T> T[] toArray(T[] target) {
        T[] array;
        synchronized (this.mutex) {
            // Whatever the delegate returns; under the Collection contract that is target itself
            // when it is large enough.
            array = (T[]) ((Queue) this.delegate).toArray(target);
        }
        return array;
    }
}
