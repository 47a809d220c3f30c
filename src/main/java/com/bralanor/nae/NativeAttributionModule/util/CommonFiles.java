package com.bralanor.nae.NativeAttributionModule.util;

import java.io.File;

/** A file found on storage; two are the same when their canonical paths match, so one APK seen
 * through two roots counts once. */
public class CommonFiles extends File {

    public CommonFiles(String path) {
        super(path);
    }

    private String key() {
        try {
            return getCanonicalPath();
        } catch (Exception e) {
            return getAbsolutePath();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommonFiles && key().equals(((CommonFiles) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
