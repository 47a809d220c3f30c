/*
 * Immutable description of one zip entry seen during extraction: its name, size, compression
 * method, whether it is partial or marks the end of the archive, and its raw header bytes. Like
 * SliceCheckpoint, it treats any implementation of its state type with matching getters as equal.
 * The header array is compared and hashed by content, using the Arrays helpers, rather than by
 * reference.
 */
package app.oblanex;

import java.util.Arrays;

public final class ZipEntryRecord extends ZipEntryState {
    public final int compressionMethod;
    /**
     * The array passed in is stored as is and returned by getHeaderBytes without copying. Changes
     * made through either reference show up in equals, hashCode and toString.
     */
    public final byte[] headerBytes;
    public final boolean isEndOfArchive;
    public final boolean isPartial;
    public final String name;
    public final long size;

    public ZipEntryRecord(String name, long size, int compressionMethod, boolean isPartial, boolean isEndOfArchive, byte[] headerBytes) {
        this.name = name;
        this.size = size;
        this.compressionMethod = compressionMethod;
        this.isPartial = isPartial;
        this.isEndOfArchive = isEndOfArchive;
        this.headerBytes = headerBytes;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public final int getCompressionMethod() {
        return this.compressionMethod;
    }

    @Override
    public final boolean isPartial() {
        return this.isPartial;
    }

    @Override
    public final boolean isEndOfArchive() {
        return this.isEndOfArchive;
    }

    @Override
    public final byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZipEntryState) {
            ZipEntryState zipEntryState = (ZipEntryState) o;
            // When the other object is also a ZipEntryRecord, its array field is read directly;
            // otherwise getHeaderBytes is used. Arrays.equals treats two null arrays as equal.
            if ((this.name != null ? this.name.equals(zipEntryState.getName()) : zipEntryState.getName() == null) && this.size == zipEntryState.getSize() && this.compressionMethod == zipEntryState.getCompressionMethod() && this.isPartial == zipEntryState.isPartial() && this.isEndOfArchive == zipEntryState.isEndOfArchive() && Arrays.equals(this.headerBytes, o instanceof ZipEntryRecord ? ((ZipEntryRecord) o).headerBytes : zipEntryState.getHeaderBytes())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long size = this.size;
        // The booleans hash as 1231 for true and 1237 for false, the values Boolean.hashCode uses.
        // The array contributes Arrays.hashCode, which is 0 for null.
        return (((((((((((this.name == null ? 0 : this.name.hashCode()) ^ 1000003) * 1000003) ^ ((int) (size ^ (size >>> 32)))) * 1000003) ^ this.compressionMethod) * 1000003) ^ (this.isPartial ? 1231 : 1237)) * 1000003) ^ (this.isEndOfArchive ? 1231 : 1237)) * 1000003) ^ Arrays.hashCode(this.headerBytes);
    }

    @Override
    public final String toString() {
        String name = this.name;
        long size = this.size;
        int compressionMethod = this.compressionMethod;
        boolean isPartial = this.isPartial;
        boolean isEndOfArchive = this.isEndOfArchive;
        String headerBytes = Arrays.toString(this.headerBytes);
        // 126 presizes the builder for the labels and numbers. Arrays.toString gives "null" for a
        // null array, and a null name also prints as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 126 + String.valueOf(headerBytes).length());
        sb.append("ZipEntry{name=").append(name).append(", size=").append(size).append(", compressionMethod=").append(compressionMethod).append(", isPartial=").append(isPartial).append(", isEndOfArchive=").append(isEndOfArchive).append(", headerBytes=").append(headerBytes).append("}");
        return sb.toString();
    }
}
