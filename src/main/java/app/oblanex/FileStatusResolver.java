/*
 * Adjusts a reported file status according to whether the named file exists in the holder's
 * FileStore.
 */
package app.oblanex;

import java.io.IOException;

public final class FileStatusResolver implements FileStatusCheckable {
    public final FileStorageHolder storage;

    public FileStatusResolver(FileStorageHolder storageHolder) {
        this.storage = storageHolder;
    }

    // Status 4 is turned into 8 when the file is missing; any other status becomes 4 when the file exists.
    @Override
    public final int resolveFileStatus(int status, String name) {
        FileStorageHolder holder = this.storage;
        FileStore storage = holder.fileStore;
        boolean exists = false;
        try {
            // An IOException during the lookup counts as the file being absent.
            exists = storage.findFile(name) != null;
        } catch (IOException e) {
        }
        // Worked cases: status 4 with a missing file returns 8, status 2 with an existing file
        // returns 4, and status 2 with a missing file stays 2.
        if (!exists && status == 4) {
            status = 8;
        } else {
            // The file is looked up a second time instead of reusing the first result. A file that
            // appears between the two lookups can therefore still switch the status to 4.
            FileStore storage2 = holder.fileStore;
            boolean existsNow = false;
            try {
                if (storage2.findFile(name) != null) {
                    existsNow = true;
                }
            } catch (IOException e) {
            }
            if (existsNow && status != 4) {
                status = 4;
            }
        }
        return status;
    }
}
