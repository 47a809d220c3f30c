/*
 * What get returns depends on kind. For 0 it wraps the PackStorage from another provider in a new
 * PackStorageFactory on each call. For any other value it returns the shared StorageManager, built
 * from a ContextHolder's context.
 */
package app.oblanex;

import android.content.Context;
import playcore.Provider;
import splitinstall.ContextHolder;
import splitinstall.StorageFactory;
import splitinstall.StorageManager;

public final class LazyProvider implements Provider {
    public final int kind;
    public final Object source;

    public LazyProvider(Object source, int type){
        this.kind = type;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                Provider provider = (Provider)source;
                Object object = provider.get();
                object = new PackStorageFactory((PackStorage)object);
                return object;
        }
        Context context = ((ContextHolder)source).context;
        Object storageManager;
        // The check, the creation and the read all happen under the class lock, so concurrent
        // callers here cannot each create their own StorageManager.
        synchronized(StorageManager.class){
            if (StorageManager.instance == null) {
                StorageFactory factory = StorageFactory.INSTANCE;
                StorageManager.instance = new StorageManager(context);
            }

            storageManager = StorageManager.instance;
        }

        ErrorReportingHelper.checkProvidesNonNull(storageManager);
        return storageManager;
    }
}
