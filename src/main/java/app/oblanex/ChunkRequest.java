/*
 * Immutable value pairing a session id and a chunk number with the slice they belong to; every
 * field is set once in the constructor.
 */
package app.oblanex;

public final class ChunkRequest {
    public final int sessionId;
    public final int chunkNumber;
    public final SliceInfo slice;

    public ChunkRequest(int sessionId, int chunkNumber, SliceInfo sliceInfo) {
        this.sessionId = sessionId;
        this.chunkNumber = chunkNumber;
        this.slice = sliceInfo;
    }
}
