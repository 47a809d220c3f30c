/*
 * Holds the storage size cap in megabytes, which StorageOpenHelper converts to bytes.
 */
package app.storage;

final public class StorageConfig
{
    public static final Long maxSizeMb = 6L;
}
