// Stand-in for a media library's timestamp-to-frame scaler.
package media;

public interface TimestampScaler {
    long scaleTimestamp(long time);
}
