/*
 * Request to extract one chunk of a pack's session, carrying the chunk number, start value and
 * slice id beside the session id and pack name kept by PackRequest.
 */
package app.oblanex;

public final class ChunkExtractionRequest extends PackRequest {

    public final int chunkNumber;

    public final long start;

    public final String sliceId;

    public ChunkExtractionRequest(int sessionId, String pack, int chunk, long start, String slice) {
        super(sessionId, pack);
        this.chunkNumber = chunk;
        this.start = start;
        this.sliceId = slice;
    }
}
