/*
 * Weak reference whose equality and hash follow its referent, so two references to equal objects
 * match in hash-based collections.
 */
package bralanor.utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class ExtendedWeakReference<T> extends WeakReference<T> {

    public ExtendedWeakReference(T referent) {
        super(referent);
    }

    public ExtendedWeakReference(T referent, ReferenceQueue<? super T> q) {
        super(referent, q);
    }

    /**
     * Compares the referents of both weak references.
     *
     * @return true if the referents are equal.
     */
    @Override
    public boolean equals(Object other) {
        boolean itemsEqual = false;
        // Matches any WeakReference, not only this subclass.
        if (other != null && (other instanceof WeakReference)) { //Ignores strong references as well

            WeakReference otherRef = (WeakReference) other;
            Object otherItem = otherRef.get();
            // If the other referent has already been collected, the result stays false.
            if (otherItem != null) {
                itemsEqual = otherItem.equals(get());
            }
        }
        return itemsEqual;
    }

    @Override
    public int hashCode() {
        // A cleared reference hashes to 0 and, by equals above, matches nothing, not even itself,
        // so an entry stored while its referent was alive can no longer be found by lookup.
        T referent = get();
        return referent == null ? 0 : referent.hashCode();
    }
}
