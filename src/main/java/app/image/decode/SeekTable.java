package app.image.decode;

import app.image.source.SeekResult;

/** Maps slice indices to seek results and following offsets. */
public interface SeekTable {
    SeekResult seekTo(int sliceIndex);
    /**
     * Returns the offset that follows sliceIndex, as the type comment describes.
     */
    int nextOffset(int sliceIndex);
}
