/*
 * A named database configuration that can be given a StorageCallback.
 */
package database;

import storage.StorageCallback;

public interface DatabaseConfig {
    String getName();
    void setCallback(StorageCallback callback);
}
