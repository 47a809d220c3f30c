// Stand-in for the Dagger factory of the private wppiotrek wallpaper-support library (not served).
package com.wppiotrek.wallpaper_support.dagger;

import android.content.Context;
import com.wppiotrek.wallpaper_support.files.FileManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FileManagerModule_GetFileManagerFactory implements Factory<FileManager> {
    private final FileManagerModule module;
    private final Provider<Context> context;

    private FileManagerModule_GetFileManagerFactory(FileManagerModule module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    public static FileManagerModule_GetFileManagerFactory create(FileManagerModule module, Provider<Context> context) {
        return new FileManagerModule_GetFileManagerFactory(module, context);
    }

    @Override
    public FileManager get() {
        return module.getFileManager(context.get());
    }
}
