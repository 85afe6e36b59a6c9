// Stand-in for an ads-SDK storage callback.
package storage;

public interface StorageCallback {
}
