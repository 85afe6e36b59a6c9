/*
 * A closeable database handle that exposes its StorageCallback and a write-ahead logging switch.
 */
package database;

import java.io.Closeable;

import storage.StorageCallback;

public interface Database extends Closeable {
    StorageCallback getCallback();
    void setWriteAheadLoggingEnabled(boolean enabled);
}
