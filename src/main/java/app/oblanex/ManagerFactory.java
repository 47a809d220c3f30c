/*
 * Builds a new FileStorageHolder on each get by pulling its ten dependencies from the providers
 * passed in. Eight are resolved at once through get and cast to the types the constructor expects,
 * so a provider yielding the wrong type fails here with ClassCastException. The pack-locations and
 * path providers are not called; PathFactory.wrap turns them into PathHolder objects instead.
 */
package app.oblanex;

import app.chunks.ChunkManager;
import playcore.PathFactory;
import playcore.PathHolder;
import playcore.Provider;
import playcore.ProviderBase;
import splitinstall.ExecutorHolder;

public final class ManagerFactory implements Provider {
    public final Provider storageProvider;
    public final Provider packLocationsProvider;
    public final Provider storageHolderProvider;
    public final Provider executorProvider;
    public final Provider managerProvider;
    public final Provider stateProvider;
    public final Provider statusTrackerProvider;
    public final Provider pathProvider;
    public final Provider chunkManagerProvider;
    public final Provider schedulerProvider;

    /**
     * Providers are only stored here; none is called until get runs.
     */
    public ManagerFactory(Provider storage, ProviderBase packLocations, ProviderBase storageHolder, Provider executor, Provider manager, Provider state, Provider statusTracker, Provider path, Provider chunkManager, Provider scheduler) {
        this.storageProvider = storage;
        this.packLocationsProvider = packLocations;
        this.storageHolderProvider = storageHolder;
        this.executorProvider = executor;
        this.managerProvider = manager;
        this.stateProvider = state;
        this.statusTrackerProvider = statusTracker;
        this.pathProvider = path;
        this.chunkManagerProvider = chunkManager;
        this.schedulerProvider = scheduler;
    }

    @Override
    public final Object get() {
        // Every eager provider is asked again on each call, so whether instances are shared
        // depends on those providers, not on this factory.
        Object storage = this.storageProvider.get();
        PathHolder packLocations = PathFactory.wrap(this.packLocationsProvider);
        Object storageHolder = this.storageHolderProvider.get();
        ExecutorHolder executor = (ExecutorHolder) this.executorProvider.get();
        Object manager = this.managerProvider.get();
        Object state = this.stateProvider.get();
        Object statusTracker = this.statusTrackerProvider.get();
        PathHolder path = PathFactory.wrap(this.pathProvider);
        ChunkManager chunkManager = (ChunkManager) this.chunkManagerProvider.get();
        Object scheduler = this.schedulerProvider.get();
        // Argument order must match the FileStorageHolder constructor: storage, pack locations,
        // storage holder, executor, manager, state, status tracker, path, chunk manager,
        // scheduler.
        return new FileStorageHolder((PackStorage) storage, packLocations, (StorageHolder) storageHolder, executor, (PackManager) manager, (StateHolder) state, (PackStatusTracker) statusTracker, path, chunkManager, (ExtractionScheduler) scheduler);
    }
}
