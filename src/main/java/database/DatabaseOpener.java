package database;

/**
 * Opens a Database for the given config.
 */
public interface DatabaseOpener {
    Database openDatabase(com.google.android.gms.internal.ads.d_2 config);
}
