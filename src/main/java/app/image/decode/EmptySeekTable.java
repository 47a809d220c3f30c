/*
 * Implements SeekTable over an OffsetIndex that, by default, holds no offsets. seekTo prepares the
 * index and builds a SeekResult for the requested slice. nextOffset returns the first listed
 * offset above the slice index, or the next index when the list is empty or null.
 */
package app.image.decode;

import app.image.source.SeekResult;

import java.util.Collections;
import java.util.List;

/** Seek table backed by an index without offsets. */
public final class EmptySeekTable implements SeekTable {
    public final OffsetIndex index;
    public EmptySeekTable() {
        this.index = new EmptyOffsetIndex();
    }

    @Override
    public SeekResult seekTo(int i) {
        index.prepare();
        // The second flag is true only for non-negative indices, so 0 yields (0, true, false) and
        // -1 yields (-1, false, false).
        return new SeekResult(i, i >= 0, false);
    }

    @Override
    public int nextOffset(int i) {
        List<Integer> offsets = index.getOffsets();
        if (offsets == null || offsets.isEmpty()) {
            // With the default empty index this branch is always taken, so slice 4 yields 5.
            return i + 1;
        }
        // Offsets are checked in list order and the first one larger than i wins: offsets [2, 8]
        // and i = 3 give 8, and i = 9 falls through to Integer.MAX_VALUE.
        for (int i2 = 0; i2 < offsets.size(); i2++) {
            if (offsets.get(i2).intValue() > i) {
                return offsets.get(i2).intValue();
            }
        }
        return Integer.MAX_VALUE;
    }

    /** Source of slice offsets. */
    public interface OffsetIndex {
        void prepare();
        List<Integer> getOffsets();
    }

    public static final class EmptyOffsetIndex implements OffsetIndex {
        public void prepare() {}
        public List<Integer> getOffsets() {
            return Collections.emptyList();
        }
    }
}
