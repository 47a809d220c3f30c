/*
 * Provider that builds an ExtractorImpl on every get or create call. It pulls a FileStore, a
 * SessionManager and a ChunkManager from the three injected providers, in that order. Each cast
 * throws ClassCastException if a provider yields a different type.
 */
package app.oblanex;

import chunks.ChunkManager;
import playcore.Provider;

public final class ExtractorProvider implements Provider {
    public final Provider fileStoreProvider;
    public final Provider sessionProvider;
    public final Provider managerProvider;

    public ExtractorProvider(Provider fileStoreProvider, Provider sessionProvider, Provider managerProvider) {
        this.fileStoreProvider = fileStoreProvider;
        this.sessionProvider = sessionProvider;
        this.managerProvider = managerProvider;
    }

    @Override
    public final Object get() {
        return create();
    }

    public final Object create() {
        return new ExtractorImpl((FileStore) this.fileStoreProvider.get(), (SessionManager) this.sessionProvider.get(), (ChunkManager) this.managerProvider.get());
    }
}
