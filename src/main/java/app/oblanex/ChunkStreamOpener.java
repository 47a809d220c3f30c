/*
 * Turns a request for one chunk of a pack slice into a readable stream. The holder's create()
 * result is cast to ChunkFileSource, and its asynchronous descriptor lookup is awaited on the
 * calling thread. The resulting ParcelFileDescriptor is wrapped so that closing the stream also
 * closes the descriptor. Every failure path surfaces as an ExtractionException that carries the
 * session id.
 */
package app.oblanex;

import android.os.ParcelFileDescriptor;

import java.util.concurrent.ExecutionException;

import playcore.PathHolder;
import tasks.Task;
import tasks.TaskUtils;

public final class ChunkStreamOpener {
    public final PathHolder serviceProvider;

    public ChunkStreamOpener(PathHolder pathHolder) {
        this.serviceProvider = pathHolder;
    }

    public final ParcelFileDescriptor.AutoCloseInputStream openChunkStream(String packName, int sessionId, int chunkNumber, String sliceId) {
        // A source is obtained from the holder on each call. The cast throws ClassCastException if
        // the holder yields any other type.
        Task task = ((ChunkFileSource) this.serviceProvider.create()).getChunkFileDescriptor(packName, sessionId, chunkNumber, sliceId);
        try {
            ParcelFileDescriptor descriptor = (ParcelFileDescriptor) TaskUtils.await(task);
            // A null descriptor, or one whose underlying file descriptor is null, is reported like
            // a failed lookup, so callers only have to handle ExtractionException.
            if (descriptor == null || descriptor.getFileDescriptor() == null) {
                throw new ExtractionException(String.format("Corrupted ParcelFileDescriptor, session %s packName %s sliceId %s, chunkNumber %s",
                        Integer.valueOf(sessionId), packName, sliceId, Integer.valueOf(chunkNumber)), sessionId);
            }
            return new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        } catch (ExecutionException e) {
            throw new ExtractionException(String.format("Error opening chunk file, session %s packName %s sliceId %s, chunkNumber %s",
                    Integer.valueOf(sessionId), packName, sliceId, Integer.valueOf(chunkNumber)), e, sessionId);
        } catch (InterruptedException e) {
            throw new ExtractionException("Extractor was interrupted while waiting for chunk file.", e, sessionId);
        }
    }
}
