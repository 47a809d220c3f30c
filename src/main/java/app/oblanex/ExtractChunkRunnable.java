/*
 * Runs one chunk extraction off the caller's thread by passing the request's chunk number, pack
 * name and start value to processPack on the store's PackStorage.
 */
package app.oblanex;

public final class ExtractChunkRunnable implements Runnable {

    public final StoreHolder store;

    public final ChunkExtractionRequest chunk;

    public ExtractChunkRunnable(StoreHolder store, ChunkExtractionRequest chunk) {
        this.store = store;
        this.chunk = chunk;
    }


    @Override
    public final void run() {
        StoreHolder store = this.store;
        ChunkExtractionRequest chunk = this.chunk;
        PackStorage storage = store.storage;

        String pack = chunk.packName;
        storage.processPack(chunk.chunkNumber, pack, chunk.start);
    }
}
