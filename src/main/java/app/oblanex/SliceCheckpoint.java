/*
 * Immutable value recording how far extraction of a slice has got: a status, the previous chunk,
 * the file path, the offset in that file and the bytes still remaining. Any SliceCheckpointState
 * whose getters return matching values counts as equal. hashCode mixes every field with the
 * multiplier 1000003, so equal objects hash alike.
 */
package app.oblanex;

public final class SliceCheckpoint extends SliceCheckpointState {
    public final int fileExtractionStatus;
    public final String filePath;
    public final long fileOffset;
    public final int previousChunk;
    public final long remainingBytes;

    /**
     * The constructor takes its arguments in a different order from the fields and from toString:
     * status, chunk, offset, remaining, then path.
     */
    public SliceCheckpoint(int fileExtractionStatus, int previousChunk, long fileOffset, long remainingBytes, String filePath) {
        this.fileExtractionStatus = fileExtractionStatus;
        this.filePath = filePath;
        this.fileOffset = fileOffset;
        this.remainingBytes = remainingBytes;
        this.previousChunk = previousChunk;
    }

    @Override
    public final int getFileExtractionStatus() {
        return this.fileExtractionStatus;
    }

    @Override
    public final int getPreviousChunk() {
        return this.previousChunk;
    }

    @Override
    public final long getFileOffset() {
        return this.fileOffset;
    }

    @Override
    public final long getRemainingBytes() {
        return this.remainingBytes;
    }

    @Override
    public final String getFilePath() {
        return this.filePath;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SliceCheckpointState) {
            SliceCheckpointState sliceCheckpointState = (SliceCheckpointState) o;
            // filePath may be null, and two null paths compare equal. The other object is read
            // only through its getters, so a different SliceCheckpointState implementation can
            // equal this one.
            if (this.fileExtractionStatus == sliceCheckpointState.getFileExtractionStatus() && (this.filePath != null ? this.filePath.equals(sliceCheckpointState.getFilePath()) : sliceCheckpointState.getFilePath() == null) && this.fileOffset == sliceCheckpointState.getFileOffset() && this.remainingBytes == sliceCheckpointState.getRemainingBytes() && this.previousChunk == sliceCheckpointState.getPreviousChunk()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int status = this.fileExtractionStatus;
        int pathHash = this.filePath == null ? 0 : this.filePath.hashCode();
        long offset = this.fileOffset;
        long remaining = this.remainingBytes;
        // Each long is folded to an int by XORing its high and low halves. The running value is
        // XORed with each field and then multiplied by 1000003, in the order status, path, offset,
        // remaining, chunk.
        return ((((((status ^ 1000003) * 1000003) ^ pathHash) * 1000003) ^ ((int) (offset ^ (offset >>> 32)))) * 1000003 ^ ((int) (remaining ^ (remaining >>> 32)))) * 1000003 ^ this.previousChunk;
    }

    @Override
    public final String toString() {
        int status = this.fileExtractionStatus;
        String path = this.filePath;
        long offset = this.fileOffset;
        long remaining = this.remainingBytes;
        int chunk = this.previousChunk;
        // 157 presizes the builder for the fixed labels and numbers, and StringBuilder grows past
        // that if needed. A null path prints as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(path).length() + 157);
        sb.append("SliceCheckpoint{fileExtractionStatus=").append(status).append(", filePath=").append(path).append(", fileOffset=").append(offset).append(", remainingBytes=").append(remaining).append(", previousChunk=").append(chunk).append("}");
        return sb.toString();
    }
}
