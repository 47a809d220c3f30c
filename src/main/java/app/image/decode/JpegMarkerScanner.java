/*
 * Scans a JPEG byte stream in steps, counting SOS and EOI markers and recording where the latest
 * one starts, so it can resume when the input has grown. scanInput opens a fresh stream, skips the
 * bytesRead bytes already consumed, and hands the stream to readMarkers. readMarkers advances a
 * state machine until the stream ends or it reaches terminal state 6. All progress lives in the
 * public fields, so one instance must stay with one input across calls.
 */
package app.image.decode;

import app.image.source.ImageInput;
import app.io.BufferPool;
import app.io.Closeables;
import app.io.PooledInputStream;
import app.io.StreamUtils;
import app.log.Logger;
import app.util.Preconditions;

import java.io.IOException;
import java.util.Objects;

/**
 * State machine to read markers from JPEG file.
 */
public final class JpegMarkerScanner {
    public final BufferPool bufferPool;
    public int lastByte;
    /**
     * State codes: 0 expects the first 0xFF, 1 expects SOI (216), 2 scans for 0xFF, 3 reads a
     * marker byte, 4 and 5 read a two-byte segment length, and 6 is terminal.
     */
    public int state;
    /**
     * Offset of the 0xFF that begins the latest SOS (218) or EOI (217), set only from the second
     * such marker on.
     */
    public int markerOffset;
    public int markerCount;
    public int previousMarkerCount;
    /**
     * Set on EOI, so the next byte read, even in a later call, ends scanning in state 6 without
     * being processed.
     */
    public boolean endPending;
    public int bytesRead;

    public JpegMarkerScanner(final BufferPool bufferPool) {
        Objects.requireNonNull(bufferPool);
        this.bufferPool = bufferPool;
        this.bytesRead = 0;
        this.lastByte = 0;
        this.markerCount = 0;
        this.markerOffset = 0;
        this.previousMarkerCount = 0;
        this.state = 0;
    }

    public boolean readMarkers(final PooledInputStream in) {
        boolean unknown = false;
        // Snapshot taken so the return value can tell whether this call counted a new marker.
        final int prevMarkers = previousMarkerCount;
        try {
            while (state != 6) {
                unknown = false;
                int b = in.read();
                if (b == -1)
                    break;
                bytesRead++;

                if (endPending) {
                    state = 6;
                    endPending = false;
                    return false;
                }

                switch (state) {
                    case 0:
                        if (b == 255) {
                            state = 1;
                        } else {
                            state = 6;
                        }
                        break;
                    case 1:
                        if (b == 216) {
                            state = 2;
                        } else {
                            state = 6;
                        }
                        break;
                    case 2:
                        if (b == 255) {
                            state = 3;
                        }
                        break;
                    case 3:
                        // Repeated 0xFF bytes are fill before a marker, so the scanner stays in
                        // state 3.
                        if (b == 255) {
                            state = 3;
                        } else if (b == 0) {
                            state = 2;
                        } else if (b == 217) {
                            endPending = true;
                            if (markerCount > 0) {
                                // bytesRead already includes the marker byte, so subtracting 2
                                // points at its 0xFF: 0xFF at offset 100 and the marker at 101
                                // leave bytesRead at 102, giving 100.
                                markerOffset = bytesRead - 2;
                            }
                            previousMarkerCount = markerCount;
                            markerCount++;
                            state = 2;
                        } else {
                            if (b == 218) {
                                if (markerCount > 0) {
                                    markerOffset = bytesRead - 2;
                                }
                                previousMarkerCount = markerCount;
                                markerCount++;
                            }
                            // TEM (1), RST0 to RST7 (208 to 215), SOI and EOI carry no length.
                            // Every other marker, SOS included, is followed by a length that
                            // states 4 and 5 read.
                            if (b != 1 && (b < 208 || b > 215) && b != 217 && b != 216) {
                                unknown = true;
                            } else {
                                unknown = false;
                            }
                            if (unknown) {
                                state = 4;
                            } else {
                                state = 2;
                            }
                        }
                        break;
                    case 4:
                        state = 5;
                        break;
                    case 5: {
                        // The length is big-endian, and lastByte holds the high byte. The length
                        // counts its own two bytes: high 0x01 and low 0x10 give 272 - 2 = 270
                        // bytes skipped.
                        final int length = (lastByte << 8) + b - 2;
                        StreamUtils.skipFully(in, length);
                        // Keeps bytesRead equal to the stream position, so the next scanInput can
                        // skip straight back to it.
                        bytesRead = bytesRead + length;
                        state = 2;
                        break;
                    }
                    default:
                        Preconditions.checkState(false);
                        break;
                }
                lastByte = b;
            }
        } catch (final IOException e) {
            Logger.logError(e);
            Objects.requireNonNull(null);
        }
        // True when this call counted a new SOS or EOI and scanning has not reached state 6.
        return state != 6 && previousMarkerCount != prevMarkers || unknown;
    }

    public boolean scanInput(final ImageInput input) {
        // A finished scan, or an input no longer than what has already been consumed, returns
        // false without opening a stream.
        if (state == 6) {
            return false;
        }
        if (input.length() <= bytesRead) {
            return false;
        }
        // Takes a 16384-byte buffer from bufferPool for the stream, which the finally block closes
        // quietly.
        final PooledInputStream in = new PooledInputStream(Objects.requireNonNull(input.openStream()), bufferPool.get(16384), bufferPool);
        try {
            // Each call reads from a new stream that starts at the beginning, so the consumed
            // bytes must be skipped first.
            StreamUtils.skipFully(in, bytesRead);
            return readMarkers(in);
        } catch (final IOException e) {
            Logger.logError(e);
            throw new NullPointerException();
        } finally {
            Closeables.closeQuietly(in);
        }
    }
}
